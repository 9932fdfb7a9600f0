/*
 * Event object that carries an OnCreatedCustomListener for the receiver to call back.
 */
package co.pellevo.mcpe.autobuild.EvenBus;

public class PushCateName {
    OnCreatedCustomListener onCreatedCustomListener;
    public PushCateName(OnCreatedCustomListener onCreatedCustomListener) {
        this.onCreatedCustomListener = onCreatedCustomListener;
    }

    public OnCreatedCustomListener get() {
        return onCreatedCustomListener;
    }
}
