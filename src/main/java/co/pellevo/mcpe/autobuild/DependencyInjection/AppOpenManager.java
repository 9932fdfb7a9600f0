package co.pellevo.mcpe.autobuild.DependencyInjection;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import co.pellevo.mcpe.autobuild.Features.Main.MainActivity;
import co.pellevo.mcpe.autobuild.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

/**
 * Asks for an app-open ad each time the app comes to the foreground (ON_START of the process,
 * through AppOpenManager_LifecycleAdapter). Premium users get none, and nothing waits for the ad.
 */
public class AppOpenManager implements LifecycleObserver {
    private final Application application;

    public AppOpenManager(Application application) {
        this.application = application;
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if (MainActivity.isPremium) return;
        new AdLoader.Builder(application, application.getString(R.string.ad_unit_id_native))
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.e("EEE", "App open ad: " + loadAdError);
                    }
                }).build()
                .loadAds(new AdRequest.Builder().build(), 1);
    }
}
