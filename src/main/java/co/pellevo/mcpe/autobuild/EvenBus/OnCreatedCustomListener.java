/*
 * Callback with one no-argument method, invoked after a custom creation step.
 */
package co.pellevo.mcpe.autobuild.EvenBus;

public interface OnCreatedCustomListener {
    void onCreatedCustom();
}
