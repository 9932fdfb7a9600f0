/*
 * Parses the MORE_APPS JSON into App objects, lists their names, and on a tap opens the chosen
 * app.
 */
package co.pellevo.mcpe.autobuild.Features.MoreApps;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import co.pellevo.mcpe.autobuild.Features.Main.MainActivity;
import co.pellevo.mcpe.autobuild.R;
import co.pellevo.mcpe.autobuild.edm.entities.App;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The maker's other apps, from remote-config MORE_APPS; a tap opens the app's store page, or the
 * link when packageName is a web address.
 */
public class MoreAppFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_more_app, container, false);
        ListView lvMoreApp = root.findViewById(R.id.lvMoreApp);
        App[] parsed = new Gson().fromJson(MainActivity.moreApps, App[].class);
        // Gson returns null for an empty or missing value, so the list then shows no rows instead
        // of failing.
        List<App> apps = parsed == null ? new ArrayList<>() : Arrays.asList(parsed);
        List<String> names = new ArrayList<>();
        for (App app : apps) names.add(app.getName());
        lvMoreApp.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
        // The names were built from apps in the same order, so a row's position indexes the
        // matching App.
        lvMoreApp.setOnItemClickListener((parent, view, position, id) -> open(apps.get(position)));
        return root;
    }

    private void open(App app) {
        String target = app.getPackageName();
        Uri uri = Uri.parse(target.startsWith("http") ? target : "market://details?id=" + target);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            // If no installed app handles market links, the same id opens as the store's web page.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + target)));
        }
    }
}
