/*
 * Exposes an area's size as width, height and length.
 */
package co.pellevo.mcpe.autobuild.Features.Build.Interface;

public interface SizeLimitedArea {
    public int getWidth();

    public int getHeight();

    public int getLength();
}
