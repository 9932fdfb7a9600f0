/*
 * Four public player flags that are all false on construction and are read and set directly.
 */
package co.pellevo.mcpe.autobuild.edm.entities;

public class PlayerAbilities {
	public boolean mayfly = false;
	public boolean flying = false;
	public boolean instabuild = false;
	public boolean invulnerable = false;
}
