/*
 * Lets the user pick a Minecraft world from a list and opens the editor for it. On Android
 * versions before R, worlds are read straight from a fixed file path. On R and newer, worlds are
 * read through a stored document-tree Uri, and a folder picker is shown when none is stored.
 * Worlds are loaded on a single background thread, and the results are copied into the shared
 * worldList on the main thread. The adapter wraps that same list, so clearing and refilling it and
 * then calling notifyDataSetChanged refreshes the ListView. Tapping a row stops the game's
 * background process and adds an EditorFragment on the back stack.
 */
package co.pellevo.mcpe.autobuild.Features.SelectMap;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import co.pellevo.mcpe.autobuild.Features.Editor.EditorFragment;
import co.pellevo.mcpe.autobuild.Features.Main.GuideActivity;
import co.pellevo.mcpe.autobuild.R;
import co.pellevo.mcpe.autobuild.edm.entities.World;
import co.pellevo.mcpe.autobuild.edm.model.SharedPreference;
import co.pellevo.mcpe.autobuild.edm.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SelectionMapFragment extends Fragment {
    /**
     * Owned by this fragment and passed by reference to the adapter, so it must be changed in
     * place and never reassigned, or the list view would keep showing the old list.
     */
    ArrayList<World> worldList = new ArrayList<>();
    ListView lvMap;
    ListviewMapAdapter adapter;
    Activity mActivity;
    /**
     * Only used on the pre-R branch, where direct file access to the game's world folder still
     * works.
     */
    protected final String MINECRAFT_DIR = "/storage/emulated/0/Android/data/com.mojang.minecraftpe/files/games/com.mojang/minecraftWorlds";
    /**
     * Registered as a field initializer because registerForActivityResult must run before the
     * fragment is created. It receives the folder chosen in the picker launched by
     * showDialogRequestScope.
     */
    ActivityResultLauncher<Intent> pickFolderForResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        // Handle the Intent
                        if(data != null){
                            Uri treeUri = data.getData();
                            DocumentFile dirDoc = DocumentFile.fromTreeUri(getActivity(), treeUri);

                            //for persistent uri
                            getActivity().grantUriPermission(getActivity().getPackageName(), treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            // Makes the grant survive restarts, so containMojangUri can find a
                            // writable tree next time and skip the picker.
                            getActivity().getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            // Only a readable and writable folder named com.mojang (in any letter
                            // case) is accepted. Any other choice shows a toast and asks again.
                            if(dirDoc.getName().equalsIgnoreCase("com.mojang") && dirDoc.canRead() && dirDoc.canWrite()){
                                ProgressDialog dialog = new ProgressDialog(getActivity());
                                dialog.setTitle("Loading");
                                dialog.setMessage("Finding Minecraft's World...");
                                dialog.setCancelable(false);
                                SharedPreference pre = new SharedPreference();
                                // Stored before the background task starts, because the task reads
                                // the Uri back from preferences rather than using treeUri.
                                pre.setMojangUri(getActivity(), treeUri);
                                dialog.show();
                                ExecutorService executor = Executors.newSingleThreadExecutor();
                                Handler handler = new Handler(Looper.getMainLooper());
                                executor.execute(() -> {
                                    //Background work here
                                    // Worlds are gathered here and handed to the shown list on the
                                    // main thread.
                                    ArrayList<World> found = new ArrayList<>();
                                    try {
                                        // Uses the cached mActivity instead of getActivity because
                                        // this runs off the main thread. The last argument names
                                        // the subfolder that is searched under com.mojang.
                                        found.addAll(Utils.getMinecraftWorldUri(mActivity, pre.getMojangUri(mActivity), "minecraftWorlds"));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        // After an IOException, found stays empty. The post below
                                        // still runs, so the list is hidden and the not-found
                                        // dialog is shown as well as this error dialog.
                                        mActivity.runOnUiThread(()->{
                                            dialog.dismiss();
                                            new AlertDialog.Builder(mActivity)
                                                    .setTitle("Error")
                                                    .setMessage("Please move back and try again!")
                                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {

                                                        }
                                                    })
                                                    .create()
                                                    .show();
                                        });
                                    }
                                    // The handler is bound to the main looper, so all view and
                                    // list changes happen on the UI thread.
                                    handler.post(() -> {
                                        //UI Thread work here
                                        // Cleared first so picking the folder again does not
                                        // duplicate entries.
                                        worldList.clear();
                                        worldList.addAll(found);
                                        if (worldList.isEmpty()) {
                                            alert.setVisibility(View.VISIBLE);
                                            lvMap.setVisibility(View.GONE);
                                            dialogNotFoundGamesFolder();
                                        } else {
                                            alert.setVisibility(View.GONE);
                                            lvMap.setVisibility(View.VISIBLE);
                                        }
                                        if (adapter != null) {
                                            Log.e("EEE", "notifi data change");
                                            adapter.notifyDataSetChanged();
                                        }
                                        dialog.dismiss();
                                    });
                                });
                                // Lets the one submitted task finish and then lets the executor's
                                // thread end. No further tasks can be submitted.
                                executor.shutdown();
                            }else{
                                Toast.makeText(getActivity(), "Please choose com.mojang folder!!!", Toast.LENGTH_SHORT).show();
                                showDialogRequestScope();
                            }
                        }
                    }
                }
            });
    TextView alert;
    public SelectionMapFragment() {}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            // Cached for the background lambdas, the adapter and the dialogs. It stays null if the
            // host is not an Activity.
            mActivity =(Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_selecttion_map, container, false);

        lvMap = v.findViewById(R.id.lvMap);
        alert = v.findViewById(R.id.tv_alert);
        // Created before any loading starts, so that the posted callbacks always find a non-null
        // adapter for this view.
        adapter = new ListviewMapAdapter(mActivity,worldList);



        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            SharedPreference pre = new SharedPreference();
            // Loads from the stored tree only if one is saved and still writable. Otherwise the
            // user is asked to grant access.
            if (containMojangUri()) {
                ProgressDialog dialog = new ProgressDialog(getActivity());
                dialog.setTitle("Loading");
                dialog.setMessage("Finding Minecraft's World...");
                dialog.setCancelable(false);
                dialog.show();
                ExecutorService executor = Executors.newSingleThreadExecutor();
                Handler handler = new Handler(Looper.getMainLooper());
                // Same load as in the picker callback, but it runs with the Uri saved from an
                // earlier pick.
                executor.execute(() -> {
                    //Background work here
                    ArrayList<World> found = new ArrayList<>();
                    try {
                        found.addAll(Utils.getMinecraftWorldUri(mActivity, pre.getMojangUri(mActivity), "minecraftWorlds"));
                    } catch (IOException e) {
                        e.printStackTrace();
                        mActivity.runOnUiThread(()->{
                            dialog.dismiss();
                            new AlertDialog.Builder(mActivity)
                                    .setTitle("Error")
                                    .setMessage("Please move back and try again!")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                        }
                                    })
                                    .create()
                                    .show();
                        });
                    }
                    handler.post(() -> {
                        //UI Thread work here
                        worldList.clear();
                        worldList.addAll(found);
                        if (worldList.isEmpty()) {
                            alert.setVisibility(View.VISIBLE);
                            lvMap.setVisibility(View.GONE);
                            dialogNotFoundGamesFolder();
                        } else {
                            alert.setVisibility(View.GONE);
                            lvMap.setVisibility(View.VISIBLE);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        dialog.dismiss();
                    });
                });
                executor.shutdown();

            } else {
                showDialogRequestScope();
            }
        } else {
            // Filled synchronously, so the visibility check and the reverse below already see the
            // final list.
            worldList.addAll(Utils.getMinecraftWorld(MINECRAFT_DIR));
        }

        if(worldList != null){
            // On the R and newer branch the list is still empty here, so the hint is shown until
            // the posted callback updates the visibility.
            if (worldList.isEmpty()) {
                alert.setVisibility(View.VISIBLE);
                lvMap.setVisibility(View.GONE);
            } else {
                alert.setVisibility(View.GONE);
                lvMap.setVisibility(View.VISIBLE);
            }

            // Reorders only what is already in the list. The background results are posted to the
            // main thread and cannot run until this method returns, so they are added after this
            // step and are not reversed.
            Collections.reverse(worldList);
            lvMap.setAdapter(adapter);

            // Reads the clicked world from worldList, which is the adapter's own list, so position
            // matches the row shown. The world's folder name goes to the editor, and any
            // USER_SCHEMATIC_FILE argument given to this fragment is passed along.
            lvMap.setOnItemClickListener((parent, view, position, id) -> {
                killAppByPackage("com.mojang.minecraftpe");
                Bundle b = new Bundle();
                b.putSerializable("worldFolder", worldList.get(position).getFolder_name());
                if(getArguments() != null){
                    String message = getArguments().getString("USER_SCHEMATIC_FILE");
                    Log.e("EEE", "EEE " + message);
                    if(message != null){
                        b.putString("USER_SCHEMATIC_FILE", message);
                    }
                }
                EditorFragment editorFragment = new EditorFragment();
                editorFragment.setArguments(b);
                display(editorFragment, "TAG_EDITOR_FRAGMENT");
            });
        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if(containMojangUri()){
                    dialogNotFoundGamesFolder();
                }
            }else{
                dialogNotFoundGamesFolder();
            }
        }
        return v;
    }

    private boolean containMojangUri(){
        SharedPreference pre = new SharedPreference();
        // True only when a Uri is stored, its string form is not empty, and the tree it points to
        // is writable. The preference is read three times.
        return pre.getMojangUri(getActivity()) != null && !pre.getMojangUri(getActivity()).toString().isEmpty() && DocumentFile.fromTreeUri(getActivity(), pre.getMojangUri(getActivity())).canWrite();
    }

    //stop the given app if it runs in the background
    private void killAppByPackage(String packageName) {
        // Walks the installed packages and calls killBackgroundProcesses only for the exact name
        // given. System-flagged packages and this app are skipped. That call affects only
        // background processes, so a game in the foreground is left running.
        PackageManager packageManager = mActivity.getPackageManager();
        List<ApplicationInfo> packages = packageManager.getInstalledApplications(0);
        ActivityManager activityManager = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);

        String myPackage = mActivity.getPackageName();
        for (ApplicationInfo packageInfo : packages) {
            // Do not kill system processes
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }

            if (packageInfo.packageName.equals(myPackage)) {
                continue;
            }

            if (packageInfo.packageName.equals(packageName)) {
                activityManager.killBackgroundProcesses(packageInfo.packageName);
            }
        }
    }

    /**
     * Offers two choices when no world was found. Create hands off to Utils.launchMinecraft.
     * Cancel pops the back stack and leaves this screen.
     */
    public void dialogNotFoundGamesFolder() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        AlertDialog dialog = builder.create();

        LayoutInflater inflater = mActivity.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.layout_dialog_not_found_games, null);
        dialog.setView(dialogLayout);


        Button create = dialogLayout.findViewById(R.id.btnCreate);
        Button cancel = dialogLayout.findViewById(R.id.btnCancel);

        create.setOnClickListener(view -> {
            Utils.launchMinecraft(mActivity);
            dialog.dismiss();
        });

        cancel.setOnClickListener(view -> {
            dialog.dismiss();
            getFragmentManager().popBackStack();
        });

        dialog.show();
    }

    /**
     * Adds the fragment rather than replacing this one and records it under the tag, so pressing
     * Back returns to the world list.
     */
    public void display(Fragment fragment, String tag) {
        FragmentTransaction trans = ((FragmentActivity) mActivity).getSupportFragmentManager().beginTransaction();
        trans.add(R.id.frame_container, fragment, tag);
        trans.addToBackStack(tag);
        trans.commit();
    }
    /**
     * Builds an ACTION_OPEN_DOCUMENT_TREE request asking for persistable read and write grants. On
     * R and newer it is swapped for the primary volume's own tree intent, which carries the
     * INITIAL_URI extra that is read below.
     */
    final void showDialogRequestScope(){
        new AlertDialog.Builder(getActivity())
                .setTitle("Permission")
                .setMessage("We need permission to access Minecraft's world!")
                .setPositiveButton("GRANT PREMISSION", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent;
                        StorageManager sm = (StorageManager) getActivity().getSystemService(Context.STORAGE_SERVICE);
                        intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                            StorageVolume volume = sm.getPrimaryStorageVolume();
                            intent = volume.createOpenDocumentTreeIntent();
                        }
                        // open the picker directly at the com.mojang folder
                        Uri uri = intent.getParcelableExtra("android.provider.extra.INITIAL_URI");
                        // The volume root Uri is turned into a document Uri, and the
                        // percent-encoded path of the game's com.mojang folder is appended. A
                        // worked step: "/root/" is replaced by "/document/" before the suffix is
                        // added.
                        String uriText = uri.toString();
                        uriText = uriText.replace("/root/", "/document/");
                        uriText += "%3A%2FAndroid%2Fdata%2Fcom.mojang.minecraftpe%2Ffiles%2Fgames%2Fcom.mojang";
                        uri = Uri.parse(uriText);
                        intent.putExtra("android.provider.extra.INITIAL_URI", uri);
                        // The result is handled by pickFolderForResult, which checks the folder
                        // and loads the worlds.
                        pickFolderForResult.launch(intent);

                        // A guide screen is started right after the picker is launched.
                        startActivity(new Intent(getActivity(), GuideActivity.class));
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create()
                .show();
    }

}
