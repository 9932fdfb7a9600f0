/*
 * Application entry point. It starts the Mobile Ads SDK, creates the app open manager, publishes
 * itself as a static instance, builds the dependency component and tracks the current activity
 * through lifecycle callbacks. Screens and tasks reach the injector through
 * getInstance().getGeneralComponent(), which works only after onCreate has run.
 */
package co.pellevo.mcpe.autobuild.DependencyInjection;

import android.app.Activity;
import android.os.Bundle;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MyApplication extends MultiDexApplication {

    /**
     * Holds whichever activity most recently reported any lifecycle event, including paused,
     * stopped and destroyed ones.
     */
    Activity mActivity;
    private static final String APP_ID = "YOUR_APP_ID";

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    GeneralComponent generalComponent;

    private static MyApplication sInstance;

    public static MyApplication getInstance() {
        // Returns null until onCreate has assigned the instance.
        return sInstance;
    }

    public void onCreate() {
        super.onCreate();
        // The completion listener is empty, so nothing waits for or reacts to ad initialization.
        MobileAds.initialize(
                this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {

                    }
                });
        // Kept in a static field, so the manager lives as long as the process.
        appOpenManager = new AppOpenManager(this);
        sInstance = this;
        // Built once per process here, so all injection through getGeneralComponent shares this
        // component's service instances.
        generalComponent = DaggerGeneralComponent.builder().generalModule(new GeneralModule()).build();

        registerActivityLifecycleCallbacks(
                new ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        mActivity = activity;
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        mActivity = activity;
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        mActivity = activity;
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        mActivity = activity;

                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        mActivity = activity;

                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                        mActivity = activity;

                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        mActivity = activity;
                    }
                });
    }

    public GeneralComponent getGeneralComponent(){
        // Null until onCreate has built the component.
        return generalComponent;
    }

    private static AppOpenManager appOpenManager;
}
