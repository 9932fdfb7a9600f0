/*
 * Lists building files the user imported, as stored in SharedPreference and shown in reverse of
 * stored order, and imports more through the system file picker. A picked file is copied into the
 * app's private files directory, named in a dialog, persisted, and then handed to
 * SelectionMapFragment through userBuildingToSelectMap. The in-memory listUserBuilding is the
 * adapter's backing list, so each change to it is followed by notifyDataSetChanged. Static state
 * on MainActivity (supportExtension, isUsingUserSchematic, PICKFILE_REQUEST_CODE,
 * mPermissionHelpers) and DetailFragment.currentBuildingName is read or set along the way.
 */
package co.pellevo.mcpe.autobuild.Features.AddItem;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.pellevo.mcpe.autobuild.BaseClass.PermissionHelper;
import co.pellevo.mcpe.autobuild.BaseClass.PermissionType;
import co.pellevo.mcpe.autobuild.Features.AddItem.dummy.MyBuildingItem;
import co.pellevo.mcpe.autobuild.Features.AllFragment.NativeAdsVew;
import co.pellevo.mcpe.autobuild.Features.Detail.DetailFragment;
import co.pellevo.mcpe.autobuild.Features.Main.MainActivity;
import co.pellevo.mcpe.autobuild.Features.SelectMap.SelectionMapFragment;
import co.pellevo.mcpe.autobuild.R;
import co.pellevo.mcpe.autobuild.edm.model.SharedPreference;
import co.pellevo.mcpe.autobuild.edm.utils.Utils;

import com.google.android.material.textfield.TextInputEditText;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

/**
 * Shows the user's imported building files kept in SharedPreference and lets the user import more
 * through a file picker. Picks use MainActivity.PICKFILE_REQUEST_CODE.
 */
public class ListBuildingItemFragment extends Fragment {

    /**
     * Argument key for the column count read in onCreate.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * 1 or less gives a vertical list; anything larger gives a grid with that many columns.
     */
    private int mColumnCount = 1;

    private SharedPreference sharedPreference = new SharedPreference();
    MyItemRecyclerViewAdapter adapter;

    /**
     * The same list object is handed to the adapter, so removing or adding here changes what the
     * RecyclerView shows once notifyDataSetChanged is called.
     */
    List<MyBuildingItem> listUserBuilding;

    NativeAdsVew nativeAdsVew;
    RecyclerView recyclerView;
    /**
     * When true, onCreate opens the file picker at once, before the user presses the add button.
     */
    boolean isChooseFile = false;
    /**
     * Kept so that onDestroy can unregister the exact instance registered in onCreate.
     */
    FragmentManager.OnBackStackChangedListener backStackListener;

    /**
     * Use this constructor to open the picker as soon as the fragment is created.
     */
    public ListBuildingItemFragment(boolean isChooseFile) {
        this.isChooseFile = isChooseFile;
    }

    public ListBuildingItemFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the default of one column stays in place.
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }

        if (isChooseFile) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            startActivityForResult(Intent.createChooser(intent, "Choose a file"), MainActivity.PICKFILE_REQUEST_CODE);
        }
        // On every back-stack change, for example returning from SelectionMapFragment, the same
        // click handler that onCreateView installs is put on the adapter again. The null check is
        // needed because onCreate runs before onCreateView creates the adapter.
        getFragmentManager().addOnBackStackChangedListener(backStackListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (adapter != null) {
                    adapter.setOnItemClickListener(new MyBuildingListener() {
                        @Override
                        public void onClick(MyBuildingItem item) {
                            if (!Utils.checkInstallMCPE(getActivity())) {
                                Utils.dialogInstallMCPE(getActivity());
                                return;
                            }
                            File f = new File(item.buildingPath);
                            // An entry whose file no longer exists is dropped from
                            // SharedPreference and from the shown list instead of being opened.
                            if (f.exists()) {
                                Log.e("EEE", item.buildingPath);
                                MainActivity.isUsingUserSchematic = true;
                                userBuildingToSelectMap(item.buildingPath);
                            } else {
                                sharedPreference.setListUserBuilding(getActivity(), SharedPreference.ListUserBuildingAction.REMOVE, item);
                                Toast.makeText(getActivity(), "File not found!", Toast.LENGTH_SHORT).show();
                                listUserBuilding.remove(item);
                                adapter.notifyDataSetChanged();
                            }

                        }
                    });
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, the fragment manager would keep calling a listener that points into a
        // destroyed fragment.
        getFragmentManager().removeOnBackStackChangedListener(backStackListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_building_item_list, container, false);
        nativeAdsVew = view.findViewById(R.id.native_ads);
        // The ad view is shown only when MainActivity's shared native ad list has entries;
        // otherwise it takes no space.
        if (!MainActivity.unifiedNativeAdList.isEmpty()) {
            nativeAdsVew.setAd(MainActivity.getNativeAdCustom());
        } else {
            nativeAdsVew.setVisibility(View.GONE);
        }

        Button button = view.findViewById(R.id.btnAddUserBuilding);
        button.setOnClickListener(view1 -> {

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            startActivityForResult(Intent.createChooser(intent, "Choose a file"), MainActivity.PICKFILE_REQUEST_CODE);
        });

        // Set the adapter
        Context context = view.getContext();
        recyclerView = view.findViewById(R.id.list);
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }
        // The stored list is reversed in place before it becomes the adapter's backing list, so
        // items display in the opposite of stored order.
        listUserBuilding = sharedPreference.getListUserBuilding(getActivity());
        Collections.reverse(listUserBuilding);
        adapter = new MyItemRecyclerViewAdapter(listUserBuilding);
        // A click first requires Utils.checkInstallMCPE to pass. An existing file marks the run as
        // user-schematic and opens map selection. A missing file is removed from storage and from
        // the list.
        adapter.setOnItemClickListener(new MyBuildingListener() {
            @Override
            public void onClick(MyBuildingItem item) {
                if (!Utils.checkInstallMCPE(getActivity())) {
                    Utils.dialogInstallMCPE(getActivity());
                    return;
                }
                File f = new File(item.buildingPath);
                if (f.exists()) {
                    Log.e("EEE", item.buildingPath);
                    MainActivity.isUsingUserSchematic = true;
                    userBuildingToSelectMap(item.buildingPath);
                } else {
                    sharedPreference.setListUserBuilding(getActivity(), SharedPreference.ListUserBuildingAction.REMOVE, item);
                    Toast.makeText(getActivity(), "File not found!", Toast.LENGTH_SHORT).show();
                    listUserBuilding.remove(item);
                    adapter.notifyDataSetChanged();
                }

            }
        });
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.e("EEE", "activity result");
        // Results for other request codes are ignored. A null intent gets the same file-type toast
        // as a wrong extension.
        if (requestCode == MainActivity.PICKFILE_REQUEST_CODE) {
            Log.e("EEE", "activity result PICKFILE_REQUEST_CODE");
            if (intent != null) {

                Uri uri = intent.getData();

                // Below Android 11 the name and extension are read from the URI path; from Android
                // 11 on they come from the DocumentFile display name. For a path ending
                // "castle.schem" the last dot gives ".schem"; a name with no dot gives "", which
                // is then looked up in supportExtension like any other extension.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    int dotIndex = uri.getPath().lastIndexOf(".");
                    String extension = dotIndex >= 0 ? uri.getPath().substring(dotIndex) : "";
                    Log.e("EEE", "get extension: " + extension);
                    if (MainActivity.supportExtension.contains(extension)) {
                        try {
                            InputStream inputStream = getActivity().getContentResolver().openInputStream(uri);

                            // The file name is the path text after the last "/", so
                            // "/a/b/castle.schem" gives "castle.schem".
                            String buildingName = uri.getPath().substring(uri.getPath().lastIndexOf("/") + 1);
                            File filesDir = getActivity().getFilesDir();
                            // Create directory if not exists
                            if (!filesDir.exists()) {
                                filesDir.mkdirs();
                            }
                            // The picked content is copied under the same name into the app's
                            // files directory. fileInsideDir throws IOException for a name that
                            // resolves outside that directory, which lands in the catch below with
                            // an error toast.
                            File newFile = fileInsideDir(getActivity().getFilesDir(), buildingName);
                            Utils.writeInputStreamToFile(inputStream, newFile);
                            // The naming dialog receives the copied file's path, not the picker
                            // URI.
                            addNewBuildingItem(newFile.getPath());
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "Error: Can't get file", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Please choose *.schematic, *.mcstructure or *.schem file!!!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // DocumentFile.fromSingleUri gives access to the provider's display name,
                    // which is used both for the extension check and as the copied file's name.
                    DocumentFile file = DocumentFile.fromSingleUri(getActivity(), uri);
                    int dotIndex = file.getName().lastIndexOf(".");
                    String extension = dotIndex >= 0 ? file.getName().substring(dotIndex) : "";
                    Log.e("EEE", "get extension: " + extension);
                    if (MainActivity.supportExtension.contains(extension)) {
                        try {
                            InputStream inputStream = getActivity().getContentResolver().openInputStream(uri);

                            String buildingName = file.getName();
                            File filesDir = getActivity().getFilesDir();
                            // Create directory if not exists
                            if (!filesDir.exists()) {
                                filesDir.mkdirs();
                            }
                            File newFile = fileInsideDir(getActivity().getFilesDir(), buildingName);
                            Utils.writeInputStreamToFile(inputStream, newFile);
                            Log.e("EEE", "file path:" + newFile.getPath());
                            // Same hand-off as the older-version branch: the dialog gets the local
                            // copy's path.
                            addNewBuildingItem(newFile.getPath());
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "Error: Can't get file", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Please choose *.schematic, *.mcstructure or *.schem file!!!", Toast.LENGTH_SHORT).show();
                    }

                }

            } else {
                Toast.makeText(getActivity(), "Please choose *.schematic, *.mcstructure or *.schem file!!!", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Builds dir/name and accepts it only if its canonical path starts with the canonical dir path
     * plus a separator. The trailing separator keeps a sibling such as "files2" from matching
     * "files". A name like "../x.schem" resolves to dir's parent, fails the prefix test and raises
     * IOException.
     */
    private static File fileInsideDir(File dir, String name) throws IOException {
        File file = new File(dir, name);
        String base = dir.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(base)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }

    /**
     * Shows a dialog prefilled with the copied file's path and a proposed name, and on
     * confirmation stores the item and opens map selection for it.
     */
    private void addNewBuildingItem(String src) {
        AlertDialog addNewBuildingDialog = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.DialogCustomTheme)).create();
        View itemView = getLayoutInflater().inflate(R.layout.layout_dialog_add_building_item, null);
        Button btnCancel = itemView.findViewById(R.id.btnCancel);
        Button btnAddItem = itemView.findViewById(R.id.btnAddItem);
        TextInputEditText editTextName = itemView.findViewById(R.id.etBuildingName);
        TextInputEditText editTextPath = itemView.findViewById(R.id.etBuildingSrc);

        // The proposed name is the text between the last "/" and the last ".";
        // "/data/files/castle.schem" gives "castle".
        editTextName.setText(src.substring(src.lastIndexOf("/") + 1, src.lastIndexOf(".")));
        editTextPath.setText(src);
        btnCancel.setOnClickListener(v -> addNewBuildingDialog.dismiss());
        btnAddItem.setOnClickListener(v -> {
            String buildingName = editTextName.getText().toString();
            // An empty name leaves the dialog open with a toast; nothing is stored.
            if (!buildingName.isEmpty()) {
                // The item is persisted first, then mirrored into the in-memory list.
                sharedPreference.setListUserBuilding(getActivity(), SharedPreference.ListUserBuildingAction.ADD, new MyBuildingItem(buildingName, src));
                MyBuildingItem newItem = new MyBuildingItem(buildingName, src);
                // At most one existing entry with the same name and path is removed so the new
                // item does not show twice. The break is required: removing from the list and then
                // continuing the for-each would throw ConcurrentModificationException.
                for (MyBuildingItem b : listUserBuilding) {
                    if (newItem.buildingName.contentEquals(b.buildingName) && newItem.buildingPath.contentEquals(b.buildingPath)) {
                        listUserBuilding.remove(b);
                        break;
                    }
                }
                // The new item goes at the end of the list, so it appears last in the display.
                listUserBuilding.add(newItem);

                adapter.notifyDataSetChanged();
                // If the check passes, the target package's background process is killed before
                // map selection opens. From Android 11 on the selection opens directly; below that
                // it waits for the STORAGE permission callback, whose helper is registered in
                // MainActivity.mPermissionHelpers.
                if (Utils.checkInstallMCPE(getActivity())) {
                    killAppByPackage("com.mojang.minecraftpe");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { //Android 11+
                        MainActivity.isUsingUserSchematic = true;
                        addNewBuildingDialog.dismiss();
                        userBuildingToSelectMap(src);
                    } else {
                        PermissionHelper permissionHelper = PermissionHelper.permissionHelper(PermissionType.STORAGE, getActivity(), new PermissionHelper.PermissionAffirmativeCallback() {
                            @Override
                            public void onPermissionConfirmed() {
                                MainActivity.isUsingUserSchematic = true;
                                addNewBuildingDialog.dismiss();
                                userBuildingToSelectMap(src);
                            }
                        });

                        MainActivity.mPermissionHelpers.add(permissionHelper);
                    }
                } else {
                    Utils.dialogInstallMCPE(getActivity());
                }

                // The dialog is closed here in every non-empty-name case, including while a
                // permission request is still pending; the callback's own dismiss then has no
                // further effect.
                addNewBuildingDialog.dismiss();
            } else {
                Toast.makeText(getActivity(), "Please set building's name!", Toast.LENGTH_SHORT).show();
            }
        });
        // Zero spacing lets the custom layout fill the dialog.
        addNewBuildingDialog.setView(itemView, 0, 0, 0, 0);
        addNewBuildingDialog.show();
    }

    /**
     * Adds SelectionMapFragment over frame_container rather than replacing this fragment, and puts
     * it on the back stack so Back returns here, which also fires the back-stack listener
     * registered in onCreate. The file path travels in the "USER_SCHEMATIC_FILE" argument.
     */
    public void userBuildingToSelectMap(String schematicFile) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment fragment = new SelectionMapFragment();
        Bundle bundle = new Bundle();
        bundle.putString("USER_SCHEMATIC_FILE", schematicFile);
        fragment.setArguments(bundle);
        transaction.add(R.id.frame_container, fragment, "TAG_SELECTION_MAP_FRAGMENT");
        transaction.addToBackStack("TAG_SELECTION_MAP_FRAGMENT");
        // The display name is the last path segment with the first matching supported extension
        // removed: "/files/castle.schem" gives "castle.schem", then "castle" if ".schem" is in
        // supportExtension.
        DetailFragment.currentBuildingName = schematicFile.split("/")[schematicFile.split("/").length - 1];
        for (String extension : MainActivity.supportExtension) {
            if (DetailFragment.currentBuildingName.contains(extension)) {
                DetailFragment.currentBuildingName = DetailFragment.currentBuildingName.replace(extension, "");
                break;
            }
        }
        // The static name is set before commit, so it is in place before the new fragment runs.
        transaction.commit();
    }

    /**
     * Walks the installed apps, skipping system apps and this app, and kills only packageToKill.
     */
    private void killAppByPackage(String packageToKill) {
        PackageManager pm = getActivity().getPackageManager();
        //get a list of installed apps.
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);

        ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Activity.ACTIVITY_SERVICE);
        String myPackage = getActivity().getPackageName();

        // Only a non-system package other than this app and equal to packageToKill reaches the
        // kill call, so at most that one package is affected.
        for (ApplicationInfo packageInfo : packages) {
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) continue;
            if (packageInfo.packageName.equals(myPackage)) continue;

            if (!packageInfo.packageName.equals(packageToKill)) continue;
            // killBackgroundProcesses acts only on processes the platform treats as background and
            // needs the KILL_BACKGROUND_PROCESSES permission.
            activityManager.killBackgroundProcesses(packageInfo.packageName);
        }
    }

}
