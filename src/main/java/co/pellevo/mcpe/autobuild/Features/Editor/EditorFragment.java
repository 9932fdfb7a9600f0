/*
 * Lets the user pick a position in a saved game world, back that world up, paste a downloaded or
 * user-supplied building plan into the world's database, and restore earlier backups. onCreateView
 * resets the shared static state, works out the world and backup paths from the "worldFolder"
 * argument, and calls fillData to read level.dat and prefill X/Y/Z with the player's position. A
 * build click first starts a backup (the document tree on API 30+, or BackupTask otherwise); only
 * after it succeeds does buildHouse start BuildTask, which writes the plan into the world's db
 * folder. On API 30+ all edits go to a copy of the world in the external cache dir, and BuildTask
 * copies its db back through the document tree. Recovery lists the backups and runs RecoverTask,
 * which copies one back over the world and calls fillData again.
 */
package co.pellevo.mcpe.autobuild.Features.Editor;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;

import co.pellevo.mcpe.autobuild.BaseClass.InputFilterMinMax;
import co.pellevo.mcpe.autobuild.DependencyInjection.MyApplication;
import co.pellevo.mcpe.autobuild.Features.AllFragment.NativeAdsVew;
import co.pellevo.mcpe.autobuild.Features.Build.ChunkManager;
import co.pellevo.mcpe.autobuild.Features.Build.ChunkManagerSchem;
import co.pellevo.mcpe.autobuild.Features.Build.CuboidClipboard;
import co.pellevo.mcpe.autobuild.Features.Build.CuboidClipboardSchem;
import co.pellevo.mcpe.autobuild.Features.Build.NBTManager;
import co.pellevo.mcpe.autobuild.Features.Build.SchematicIO;
import co.pellevo.mcpe.autobuild.Features.Detail.DetailFragment;
import co.pellevo.mcpe.autobuild.Features.Main.MainActivity;
import co.pellevo.mcpe.autobuild.R;
import co.pellevo.mcpe.autobuild.edm.entities.BlockItem;
import co.pellevo.mcpe.autobuild.edm.entities.Level;
import co.pellevo.mcpe.autobuild.edm.entities.MinecraftBlockItem;
import co.pellevo.mcpe.autobuild.edm.entities.World;
import co.pellevo.mcpe.autobuild.edm.model.SharedPreference;
import co.pellevo.mcpe.autobuild.edm.model.helper.LevelDataConverter;
import co.pellevo.mcpe.autobuild.edm.utils.Const;
import co.pellevo.mcpe.autobuild.edm.utils.Utils;
import co.pellevo.mcpe.autobuild.edm.utils.Vector3f;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdLoader;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.litl.leveldb.DB;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EditorFragment extends Fragment {
    /**
     * Argument key whose value is the path of the user's own plan file; onCreateView reads it into
     * userSchematicFile.
     */
    public static final String USER_SCHEMATIC_FILE = "USER_SCHEMATIC_FILE";
    /**
     * Starts at 64 and is overwritten with the grass field's value each time buildHouse parses the
     * inputs.
     */
    public static int highestY = 64;
    /**
     * Set by BuildTask to the entered X+10, Y, Z+10; it may then be lowered when protect is on.
     */
    public static Vector3f buildPos;
    /**
     * World folder under MINECRAFT_DIR, rebuilt in onCreateView; the pre-API-30 paths read
     * level.dat here and BackupTask copies it.
     */
    protected static String worldPath = "";
    /**
     * Static so the Y-field watcher in initAction can check it; bound again in initUI each time
     * the view is created.
     */
    public static CheckBox cbGrass;
    /**
     * Parsed level.dat of the open world; fillData sets it to null before a read on API 30+, so a
     * failed read leaves it null.
     */
    public static Level level;
    public static String userSchematicFile;
    /**
     * This list and the next are only cleared here, in onCreateView, each time the view is
     * created.
     */
    public static ArrayList<MinecraftBlockItem> texturesDefault = new ArrayList<>();
    public static ArrayList<MinecraftBlockItem> texturesChange = new ArrayList<>();
    /**
     * When true, BuildTask places the plan with toBlock and ignores the advanced-replace list;
     * reset to false in onCreateView.
     */
    public static boolean convert = false;
    public static BlockItem toBlock;
    /**
     * Set by the cancel listeners, then reset to false when the task's doInBackground starts and
     * again in onCancelled.
     */
    public static boolean isBuildHouseCancelled = false;
    public static boolean isBackupCancelled = false;
    public static boolean isRecoveryCancelled = false;
    public static String strLog = "";
    /**
     * Base directory for direct file access; the API 30+ branches use the document tree from
     * SharedPreference.getMojangUri instead.
     */
    protected final String MINECRAFT_DIR = "/storage/emulated/0/Android/data/com.mojang.minecraftpe/files/games/com.mojang/";
    TextView textView;
    /**
     * Parent folder of this world's backups; backupWorld() adds a timestamped subfolder under it.
     */
    protected String backupPath = "";
    Activity mActivity;
    AsyncTask<Void, Void, Void> recoveryAsync;
    /**
     * Mirrors cbProtect; when true, BuildTask lowers the build Y so the plan's top stays at or
     * below 255.
     */
    boolean protect = true;
    int blockId = -999;
    private CheckBox cbProtect;
    private ProgressDialog progress;
    private ProgressDialog backUpProgress;
    private ProgressDialog recoveryProgress;
    private EditText editX, editY, editZ;
    private EditText editGrass;
    private String valueX, valueY, valueZ;
    private LinearLayout lnBuild, lnRecovery, lnRate, lnGuide;
    private CheckBox cbBuilding, cbCustom;
    private RelativeLayout tutorial_grass;
    private TextView tv_advanced_replace;
    private boolean isAdvancedReplace = false;
    /**
     * Replacement list returned by CustomBuildingBlockActivity; BuildTask uses it only when
     * isAdvancedReplace is true.
     */
    private ArrayList<MinecraftBlockItem> newBlockChangedList = new ArrayList<>();
    /**
     * Set when fillData's synchronous part throws.
     */
    protected Boolean loadError = false;
    /**
     * Name of the world folder from the arguments; every path and document lookup in this class is
     * built from it.
     */
    private String worldFolder;
    private AsyncTask<Void, Void, Void> backupAsync;
    private AdLoader adLoader;
    NativeAdsVew nativeAdsVew;
    /**
     * The one build task of this fragment; buildHouse executes it and onDestroy cancels it.
     */
    AsyncTask<String, String, String> buildAsync = new BuildTask();

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them;
     * arguments carry the data instead.
     */
    public EditorFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        // Keeps the host Activity for dialogs, toasts and system services; background code posts
        // to it via runOnUiThread.
        super.onAttach(context);
        if (context instanceof Activity) {
            this.mActivity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These fields are static and outlive the fragment, so they are reset here; otherwise a
        // replacement block or cancel flag from an earlier build would carry into this one.
        texturesDefault.clear();
        texturesChange.clear();
        convert = false;
        isBuildHouseCancelled = false;
        isBackupCancelled = false;
        toBlock = null;
        View view = inflater.inflate(R.layout.fragment_editor, container, false);
        textView = view.findViewById(R.id.tvLog);

        Bundle bundle = this.getArguments();
        // Arguments must be set and hold "worldFolder"; the paths below and the load in fillData
        // depend on it.
        worldFolder = bundle.getString("worldFolder");

        // initUI must bind the views before initAction uses them, and the dialogs must exist
        // before any task's onPreExecute shows them.
        initUI(view);
        initAction();
        loadBackupDialog();
        loadProgressDialog();
        loadRecoveryDialog();
        // With worldFolder "abc" this gives MINECRAFT_DIR + "minecraftWorlds/abc/" and
        // MINECRAFT_DIR + "backup/abc/"; both are set before fillData, whose pre-API-30 branch
        // reads level.dat from worldPath.
        worldPath = MINECRAFT_DIR + "minecraftWorlds/" + worldFolder + "/";
        backupPath = MINECRAFT_DIR + "backup/" + worldFolder + "/";

        userSchematicFile = getArguments().getString(USER_SCHEMATIC_FILE);
        // Prefills X/Y/Z from the player's position; on API 30+ it also refreshes the cache copy
        // that BuildTask edits.
        fillData();

        return view;
    }

    /**
     * Sets the default check states, input limits and listeners; it must run after initUI because
     * every view it touches is bound there.
     */
    void initAction() {
        // With "building" checked the coordinate fields stay locked to the position loaded by
        // fillData.
        cbBuilding.setChecked(true);
        cbProtect.setChecked(true);

        editX.setEnabled(false);
        editY.setEnabled(false);
        editZ.setEnabled(false);

        // Bounds passed to InputFilterMinMax are 1 to 127 for the grass field and 1 to 255 for Y.
        editGrass.setFilters(new InputFilter[]{new InputFilterMinMax(mActivity, 1, 127)});
        editY.setFilters(new InputFilter[]{new InputFilterMinMax(mActivity, 1, 255)});

        // While the grass option is unchecked, keeps the grass field one below Y, within 1 to 127.
        editY.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A cleared field gives an empty string, which Integer.parseInt would reject, so
                // nothing is changed then.
                if (s.length() == 0) {
                    return;
                }
                // Examples: Y "70" gives grass "69"; Y "1" gives 0, so "1"; Y "127" or "200" gives
                // "127", because the upper test uses the typed value, not the decremented one.
                int value = Integer.parseInt(s.toString());
                if (!cbGrass.isChecked()) {
                    value = value - 1;
                    if (value <= 0) {
                        editGrass.setText("1");
                    } else if (Integer.parseInt(s.toString()) >= 127) {
                        editGrass.setText("127");
                    } else {
                        editGrass.setText("" + value);
                    }
                }
            }
        });

        // The grass field can be edited only while cbGrass is checked; its listener below enables
        // it.
        editGrass.setEnabled(false);

        // Checking "building" again calls fillData, which reloads level.dat and overwrites any
        // coordinates typed by hand.
        cbBuilding.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                editX.setEnabled(false);
                editY.setEnabled(false);
                editZ.setEnabled(false);

                fillData();
            } else {
                editX.setEnabled(true);
                editY.setEnabled(true);
                editZ.setEnabled(true);
            }
        });

        // Unchecking grass derives a value from Y, capped at 65 and at the player's block Y, and
        // at least 1.
        cbGrass.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                editGrass.setEnabled(true);
            } else {
                editGrass.setEnabled(false);
                // Example: Y 70 with the player at block Y 62 gives min(65, 70) = 65, then min(65,
                // 62) = 62; an empty Y starts from 65.
                int newValueY = 65;
                if (!editY.getText().toString().isEmpty()) {
                    newValueY = Math.min(65, Integer.parseInt(editY.getText().toString()));
                }
                //get value y of player
                if (level != null && level.getPlayer() != null) {
                    int milestoneY = level.getPlayer().getLocation().getBlockY();
                    newValueY = Math.min(newValueY, milestoneY);
                }

                // A player at or below 0 would give 0 or less, so the value is raised to 1.
                if (newValueY <= 0) {
                    newValueY = 1;
                }
                editGrass.setText("" + newValueY);
            }
        });

        cbProtect.setOnCheckedChangeListener((buttonView, isChecked) -> {
            protect = isChecked;
        });

        lnRecovery.setOnClickListener(v -> recovery());

        // All four fields must be non-empty; the values themselves are checked later in
        // buildHouse.
        lnBuild.setOnClickListener(view -> {
            if (editGrass.getText().length() > 0 && editX.getText().length() > 0 && editY.getText().length() > 0 && editZ.getText().length() > 0) {
                MainActivity.showInterstitialAd();
                // Both branches build only after the backup: on API 30+ the Callable runs
                // buildHouse once the copy ends, and below API 30 BackupTask calls buildHouse in
                // onPostExecute.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    backupWorld(DetailFragment.currentBuildingName, new Callable() {
                        @Override
                        public Object call() throws Exception {
                            buildHouse();
                            return null;
                        }
                    });
                } else {
                    backupWorld();
                }
                // Backup and build run asynchronously, so this line and the ones after it run
                // right after the backup starts.
                Log.e("EEE", "backup -> build done");
                // Asks the system to kill the game's background processes while its world files
                // are edited.
                killAppByPackage("com.mojang.minecraftpe");
                // The button is dimmed and disabled, so this view starts one build at most.
                lnBuild.setAlpha(0.7f);
                lnBuild.setClickable(false);
            } else {
                Toast.makeText(mActivity, "Input field must not be empty!!", Toast.LENGTH_SHORT).show();
            }
        });

        // Opens the block-replacement screen, but only for plans in the .schematic format.
        this.tv_advanced_replace.setOnClickListener(view -> {
            String extension = "schematic";
            // The plan's extension comes from the text after the last dot of the download URL; for
            // example ".../house.schem" gives "schem" and thus "plan.schem".
            if (DetailFragment.minecraft != null) {
                String s = DetailFragment.minecraft.getFile_url();
                extension = s.substring(s.lastIndexOf(".") + 1);
            }
            // Same plan path that BuildTask uses: Downloads below API 30, the app cache dir on API
            // 30+.
            String tmpPlan = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/plan." + extension;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                tmpPlan = getActivity().getCacheDir() + "/plan." + extension;
            }
            // A user-chosen plan replaces the downloaded one, the same choice BuildTask makes.
            String file = MainActivity.isUsingUserSchematic ? userSchematicFile : tmpPlan;
            String[] s = file.split("/");
            String filename = s[s.length - 1];
            // Matching is by substring: "plan.schematic" passes, while "plan.schem" and
            // "plan.mcstructure" do not contain "schematic" and get the toast.
            if (!filename.contains("schematic")) {
                Toast.makeText(mActivity, "Advanced Replace doesn't support for *.schem and *.mcstructure file yet!", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(getActivity(), CustomBuildingBlockActivity.class);
                Bundle bundle = new Bundle();
                // An empty bundle is sent; the result comes back in onActivityResult under
                // Const.BLOCK_CHANGE_CODE.
                intent.putExtra("INPUT_BUNDLE", bundle);
                startActivityForResult(intent, Const.BLOCK_CHANGE_CODE);
            }
        });

        tutorial_grass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, EditorTutorialActivity.class));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Records this fragment's class name as MainActivity.currentPage on every result, whatever
        // the request code.
        MainActivity.currentPage = this.getClass().getSimpleName();
        if (requestCode == Const.BLOCK_CHANGE_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getBundleExtra("BUNDLE");
                if (bundle != null) {
                    newBlockChangedList = (ArrayList<MinecraftBlockItem>) bundle.getSerializable("LIST_NEW_BLOCK");
                    // isAdvancedReplace is only ever set to true in this class, so once a
                    // non-empty list arrives it stays on for this fragment.
                    if (newBlockChangedList.size() > 0) {
                        isAdvancedReplace = true;
                    }
                }
            }
        }
    }

    /**
     * Kills background processes only for the given package, and only if it is installed, not a
     * system app, and not this app.
     */
    private void killAppByPackage(String pack) {
        PackageManager pm = mActivity.getPackageManager();
        //get a list of installed apps.
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        ActivityManager am = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);

        String mypackage = mActivity.getPackageName();
        for (ApplicationInfo packageInfo : packages) {
            // Skips any app with the system flag.
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) continue;
            if (packageInfo.packageName.equals(mypackage)) continue;
            if (!packageInfo.packageName.equals(pack)) continue;
            am.killBackgroundProcesses(packageInfo.packageName);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // buildAsync is created with the fragment, so it is never null here.
            if (!buildAsync.isCancelled()) {
                buildAsync.cancel(true);
                // The flag stays true until the task's onCancelled runs and sets it back to false.
                isBuildHouseCancelled = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
        // backupAsync is only set by backupWorld(), so it is null unless the pre-API-30 backup has
        // run.
        try {
            if (backupAsync != null && !backupAsync.isCancelled()) {
                backupAsync.cancel(true);
                isBackupCancelled = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (backUpProgress != null) {
            backUpProgress.dismiss();
            backUpProgress = null;
        }
    }


    /**
     * Created once per view; BackupTask.onPreExecute adds the cancel button and listener before
     * showing it.
     */
    private void loadBackupDialog() {
        backUpProgress = new ProgressDialog(mActivity);
        backUpProgress.setMessage("Doing backup Minecraft world...");
        backUpProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        backUpProgress.setCanceledOnTouchOutside(false);
    }

    /**
     * BuildTask.onPreExecute adds the cancel button and listener to this dialog before showing it.
     */
    private void loadProgressDialog() {
        progress = new ProgressDialog(mActivity);
        progress.setMessage("Large building may take time to build.\nBuilding...");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCanceledOnTouchOutside(false);
    }

    /**
     * RecoverTask shows this dialog without a cancel button.
     */
    private void loadRecoveryDialog() {
        recoveryProgress = new ProgressDialog(mActivity);
        recoveryProgress.setMessage("Recovery...");
        recoveryProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        recoveryProgress.setCanceledOnTouchOutside(false);
    }

    //fill  data
    private void fillData() {
        try {
            // On API 30+ the world is reached through the document tree, so it is first copied
            // into the external cache dir and read from there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                //copy mojang uri to cacheDir
                ProgressDialog dialog = new ProgressDialog(getActivity());
                dialog.setTitle("Loading");
                dialog.setMessage("Load player position...");
                dialog.setCancelable(false);
                dialog.show();
                // Four steps in turn: a background thread clears the old cache copy, the main
                // thread starts a second executor that copies the world in, and the main thread
                // then parses level.dat and updates the fields.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                Handler handler = new Handler(Looper.getMainLooper());

                executor.execute(() -> {
                    Uri mojangUri = new SharedPreference().getMojangUri(getActivity());
                    // Resolves minecraftWorlds/<worldFolder> inside the granted tree.
                    DocumentFile minecraftWorldUri = DocumentFile.fromTreeUri(getActivity(), mojangUri).findFile("minecraftWorlds").findFile(worldFolder);
                    // Same folder whose "db" subfolder BuildTask edits on API 30+, so the build
                    // works on the copy made here.
                    File localCopy = new File(getActivity().getExternalCacheDir(), worldFolder);
                    // Only the contents are deleted; mkdirs below recreates the folder if it does
                    // not exist.
                    if (localCopy.exists()) {
                        File[] oldFiles = localCopy.listFiles();
                        for (int i = 0; i < oldFiles.length; i++) {
                            Utils.deleteRecursive(oldFiles[i]);
                            System.out.println("delete " + oldFiles[i].getPath() + "//" + !oldFiles[i].exists());
                        }
                    }
                    handler.post(() -> {
                        ExecutorService copyExecutor = Executors.newSingleThreadExecutor();
                        Handler copyHandler = new Handler(Looper.getMainLooper());
                        copyExecutor.execute(() -> {
                            localCopy.mkdirs();
                            try {
                                // A failed copy shows the error, but the parse step below is still
                                // posted and runs on whatever was copied.
                                Utils.copyDirectory(getActivity(), minecraftWorldUri, DocumentFile.fromFile(localCopy));
                            } catch (IOException e) {
                                e.printStackTrace();
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                        Toast.makeText(getActivity(), "ERROR: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                            copyHandler.post(() -> {
                                // A world that cannot be read must not keep an earlier world's level.
                                level = null;
                                try {
                                    // The read happens on the main thread, through copyHandler,
                                    // once the copy has finished.
                                    level = LevelDataConverter.read(new File(localCopy, "level.dat"));
                                } catch (IOException e) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.dismiss();
                                            Toast.makeText(getActivity(), "ERROR: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                        }
                                    });

                                    e.printStackTrace();
                                }
                                dialog.dismiss();
                                // "Try other world" goes back; "Open Minecraft" starts the game if
                                // installed and then ends this app's process with System.exit(0).
                                if (level == null || level.getPlayer() == null) {
                                    AlertDialog alert = new AlertDialog.Builder(mActivity)
                                            .setTitle("Can't load this world")
                                            .setMessage("Some error on your exit this world or this world on running !!! Open your minecraft and quit this world before use this app, thanks !!!")
                                            .setNegativeButton("Try other world", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    mActivity.onBackPressed();
                                                }
                                            }).setNeutralButton("Open Minecraft", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    if (Utils.checkInstallMCPE(mActivity)) {
                                                        Intent intent = mActivity.getPackageManager().getLaunchIntentForPackage("com.mojang.minecraftpe");
                                                        mActivity.startActivity(intent);
                                                        System.exit(0);
                                                    } else {
                                                        Utils.dialogInstallMCPE(mActivity);
                                                    }
                                                }
                                            }).create();
                                    alert.setCancelable(false);
                                    alert.show();
                                }
                                // Fields hold whole numbers: (int) drops the fraction, so 12.9
                                // becomes 12 and -3.7 becomes -3.
                                if (level != null && level.getPlayer() != null) {
                                    editX.setText("" + (int) level.getPlayer().getLocation().getX());
                                    editY.setText("" + (int) level.getPlayer().getLocation().getY());
                                    editZ.setText("" + (int) level.getPlayer().getLocation().getZ());
                                }
                            });
                        });
                    });
                });

            } else {
                // Below API 30 the game's folder is read directly and synchronously; any exception
                // falls through to the catch block below.
                level = LevelDataConverter.read(new File(worldPath, "level.dat"));

                if (level.getPlayer() == null) {
                    AlertDialog alert = new AlertDialog.Builder(mActivity)
                            .setTitle("Can't load this world")
                            .setMessage("Some error on your exit this world or this world on running !!! Open your minecraft and quit this world before use this app, thanks !!!")
                            .setNegativeButton("Try other world", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mActivity.onBackPressed();
                                }
                            }).setNeutralButton("Open Minecraft", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (Utils.checkInstallMCPE(mActivity)) {
                                        Intent intent = mActivity.getPackageManager().getLaunchIntentForPackage("com.mojang.minecraftpe");
                                        mActivity.startActivity(intent);
                                        System.exit(0);
                                    } else {
                                        Utils.dialogInstallMCPE(mActivity);
                                    }
                                }
                            }).create();
                    alert.setCancelable(false);
                    alert.show();
                }
                // Same truncation to int as in the API 30+ branch.
                if (level != null && level.getPlayer() != null) {
                    editX.setText("" + (int) level.getPlayer().getLocation().getX());
                    editY.setText("" + (int) level.getPlayer().getLocation().getY());
                    editZ.setText("" + (int) level.getPlayer().getLocation().getZ());
                }
            }
        } catch (Exception e) {
            // Only exceptions thrown on this thread land here; failures in the API 30+ background
            // steps are handled inside those steps.
            e.printStackTrace();

            loadError = true;
            AlertDialog alert = new AlertDialog.Builder(mActivity)
                    .setTitle("Can't load this world")
                    .setMessage("Some error on your exit this world or this world on running !!! Open your minecraft and quit this world before use this app, thanks !!!")
                    .setNegativeButton("Try other world", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mActivity.onBackPressed();
                        }
                    }).setNeutralButton("Open Minecraft", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (Utils.checkInstallMCPE(mActivity)) {
                                Intent intent = mActivity.getPackageManager().getLaunchIntentForPackage("com.mojang.minecraftpe");
                                mActivity.startActivity(intent);
                                System.exit(0);
                            } else {
                                Utils.dialogInstallMCPE(mActivity);
                            }
                        }
                    }).create();
            // Unlike the dialogs above, this one is not made non-cancelable.
            alert.show();
            mActivity.runOnUiThread(() -> Utils.showMessage(mActivity, ("Error loading level data, please exit Minecraft if it is running or try another world !!!")));

        }
    }


    /**
     * Reads Y and the grass level, checks Y, copies X/Y/Z into fields and starts buildAsync; it
     * runs on the main thread because both callers (the backup Callable and
     * BackupTask.onPostExecute) call it there.
     */
    final void buildHouse() {
        // An empty Y leaves y at 0, which passes the range check below.
        int y = 0;
        if (!editY.getText().toString().equals("")) {
            try {
                y = Integer.parseInt(editY.getText().toString());
                // highestY is only updated when Y is non-empty and both numbers parse.
                highestY = Integer.parseInt(editGrass.getText().toString());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                // A parse failure of either field sets y to 80; for example Y "70" with an empty
                // grass field still gives 80.
                y = 80;
            }
        }
        // Values from 0 to 255 pass; anything else only shows a toast and no build starts.
        if (y < 0 || y > 255) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, "You are only allowed to build with position from 1 to 255 !!", Toast.LENGTH_SHORT).show();
                }
            });
        } else
            try {
                // Copied into fields because doInBackground runs off the main thread and reads
                // valueX/Y/Z instead of the views.
                valueX = editX.getText().toString();
                valueY = editY.getText().toString();
                valueZ = editZ.getText().toString();
                buildAsync.execute();
            } catch (Exception e) {
                e.printStackTrace();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, "Error!! Current location can not be built !!", Toast.LENGTH_SHORT).show();
                    }
                });
            }

    }

    /**
     * Pastes the plan into the world's db folder in the background; doInBackground returns null on
     * success and a message on failure.
     */
    class BuildTask extends AsyncTask<String, String, String> {
        protected void onPreExecute() {
            super.onPreExecute();
            // The CANCEL button cancels the dialog, whose cancel listener then cancels the task
            // with interruption and sets the flag.
            progress.setIndeterminate(true);
            progress.setCancelable(false);
            progress.setButton(DialogInterface.BUTTON_POSITIVE, "CANCEL", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    buildAsync.cancel(true);
                    isBuildHouseCancelled = true;
                }
            });
            if (progress != null && !progress.isShowing())
                progress.show();
        }

        /**
         * Runs instead of onPostExecute after cancellation, so neither the success dialog nor the
         * failure message appears.
         */
        protected void onCancelled() {
            super.onCancelled();
            isBuildHouseCancelled = false;
        }

        protected String doInBackground(String... params) {
            isBuildHouseCancelled = false;
            ChunkManager paster = null;
            DB db = null;
            try {
                // Only dimension 0 is accepted; any other stops the build before any file is
                // opened.
                if (level.getDimension() != 0) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mActivity, "Current location can not be built. Please return to Overworld and try again !!", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return "Build failed !!!";
                }
                // On API 30+ this points at the cache copy made by fillData; the edited db is
                // copied back at the end.
                String dbWorldPath = MINECRAFT_DIR + "minecraftWorlds/" + worldFolder + "/db/";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    dbWorldPath = getActivity().getExternalCacheDir() + "/" + worldFolder + "/db/";
                }
                String extension = "schematic";
                if (DetailFragment.minecraft != null) {
                    String s = DetailFragment.minecraft.getFile_url();
                    extension = s.substring(s.lastIndexOf(".") + 1);
                }
                String tmpPlan = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/plan." + extension;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    tmpPlan = getActivity().getCacheDir() + "/plan." + extension;
                }
                tmpPlan = MainActivity.isUsingUserSchematic ? userSchematicFile : tmpPlan;
                // The build is placed 10 blocks from the entered X and Z; for example 100, 64, -20
                // gives 110, 64, -10.
                buildPos = new Vector3f(Float.parseFloat(valueX) + 10, Float.parseFloat(valueY), Float.parseFloat(valueZ) + 10);

                Log.e("EEE", "schemaFile: " + tmpPlan);
                CuboidClipboard schematic = null;
                CuboidClipboardSchem schematicSchem = null;
                // The extension includes the dot; ".schematic" files go through SchematicIO and
                // ChunkManager, and every other extension goes through NBTManager.readSchem, with
                // a flag for ".mcstructure".
                String ext = tmpPlan.substring(tmpPlan.lastIndexOf("."));
                boolean isMcStructure = false;
                if (ext.equalsIgnoreCase(".schematic")) {
                    schematic = SchematicIO.read(new File(tmpPlan));
                } else {
                    schematicSchem = NBTManager.readSchem(new File(tmpPlan));
                    if (ext.equalsIgnoreCase(".mcstructure")) {
                        isMcStructure = true;
                    }
                }
                File folderWorld = new File(dbWorldPath);

                if (schematic != null) {
                    paster = new ChunkManager(folderWorld, mActivity);
                    Log.e("EEE", "Height " + schematic.getHeight());
                    // Example with protect on: height 30 and Y 240 gives 240 > 225, so Y becomes
                    // 225; Y 200 is kept.
                    if (protect && buildPos.getY() > 255 - schematic.getHeight()) {
                        buildPos.setY(255 - schematic.getHeight());
                        Log.e("EEE", buildPos.getY() + " edited");
                    } else {
                        Log.e("EEE", buildPos.getY() + " -- " + protect + " -- " + (buildPos.getY() > 255 - schematic.getHeight()));
                    }
                    Log.e("EEE", "" + buildPos.getY());
                    List chunkFileList = null;

                    // convert takes priority over advanced replace, which takes priority over a
                    // plain place.
                    if (convert) {
                        chunkFileList = schematic.place(paster, buildPos, toBlock);
                    } else {
                        if (isAdvancedReplace) {
                            chunkFileList = schematic.placeAdvanced(paster, buildPos, newBlockChangedList);
                        } else {
                            chunkFileList = schematic.place(paster, buildPos);
                        }
                    }

                    System.out.println("Saving chunks...");

                    // Only when place returns a list are chunks saved; unloadChunks and close run
                    // either way.
                    if (chunkFileList != null) {
                        int total = paster.saveAll(chunkFileList);
                        System.out.println(total + " chunks saved");
                    }

                    paster.unloadChunks(false);
                    paster.close();
                } else {
                    // Same clamp as above, using the schem plan's height.
                    Log.e("EEE", "Height " + schematicSchem.getHeight());
                    if (protect && buildPos.getY() > 255 - schematicSchem.getHeight()) {
                        buildPos.setY(255 - schematicSchem.getHeight());
                        Log.e("EEE", buildPos.getY() + " edited");
                    } else {
                        Log.e("EEE", buildPos.getY() + " -- " + protect + " -- " + (buildPos.getY() > 255 - schematicSchem.getHeight()));
                    }
                    // This path writes straight into the LevelDB folder; the position is passed as
                    // a list of x, y, z.
                    db = new DB(new File(dbWorldPath));
                    db.open();
                    ChunkManagerSchem cmSchem = new ChunkManagerSchem(schematicSchem);
                    List<Float> position = new ArrayList<>();
                    position.add(buildPos.x);
                    position.add(buildPos.y);
                    position.add(buildPos.z);
                    cmSchem.initChunkSchem(schematicSchem, schematicSchem.getWidth(), schematicSchem.getHeight(), schematicSchem.getLength(), position, schematicSchem.getBlockData(), isMcStructure);
                    cmSchem.build(db, position, schematicSchem.getHeight());
                    db.close();
                }
                // Deletes every file in the game's real db folder, then copies the edited cache db
                // over it; get() blocks until the copy ends so onPostExecute sees the final state.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    // An exception thrown inside this job surfaces from get() as an
                    // ExecutionException and is handled by the catch below as a failed build.
                    executor.submit(() -> {
                        Uri mojang = new SharedPreference().getMojangUri(getActivity());
                        DocumentFile documentDb = DocumentFile.fromTreeUri(getActivity(), mojang).findFile("minecraftWorlds").findFile(worldFolder).findFile("db");
                        Log.e("EEE", "size: " + documentDb.listFiles().length);
                        DocumentFile[] documentFiles = documentDb.listFiles();
                        for (int i = 0; i < documentFiles.length; i++) {
                            Log.e("EEE", "delete document file " + documentFiles[i].getName() + "//" + documentFiles[i].delete());
                        }
                        Utils.copyDirectory(getActivity(), DocumentFile.fromFile(folderWorld), documentDb);
                        return null;
                    }).get();
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("ERROR: " + e.getMessage());

                try {
                    if (paster != null) {
                        paster.close();
                    }
                    if (db != null) {
                        db.close();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                return "Build failed !!!";
            }
            // null means success, which makes onPostExecute show the success dialog.
            return null;
        }

        /**
         * Runs only when the task was not cancelled. A result is the message of a build that
         * failed or did not start.
         */
        protected void onPostExecute(String result) {
            if (progress != null && progress.isShowing())
                progress.dismiss();
            if (result != null) {
                Utils.showMessage(mActivity, result);
                return;
            }
            // Not cancelable; YES launches the game if it is installed, and LATER only closes the
            // dialog.
            new MaterialDialog.Builder(mActivity).title("Build successful !!").content(R.string.message_open_minecraft).positiveText("YES").negativeText("LATER").cancelable(false).callback(new MaterialDialog.ButtonCallback() {

                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                    dialog.dismiss();
                    // The launch intent and startActivity go through the application instance
                    // rather than the Activity.
                    if (MyApplication.getInstance() != null) {
                        if (Utils.checkInstallMCPE(mActivity)) {
                            Intent launchIntent = MyApplication.getInstance().getPackageManager().getLaunchIntentForPackage("com.mojang.minecraftpe");
                            MyApplication.getInstance().startActivity(launchIntent);
                        } else {
                            Utils.dialogInstallMCPE(mActivity);
                        }
                    } else {
                        Toast.makeText(getContext(), "Can not be open Minecraft, try again or manual open !!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onNegative(MaterialDialog dialog) {
                    super.onNegative(dialog);
                }
            }).show();
        }
    }

    /**
     * Shows a dialog listing this world's backups; picking one dismisses the dialog and starts
     * RecoverTask.
     */
    public void recovery() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        AlertDialog alertDialog = builder.create();
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.layout_dialog_recovery, null);
        alertDialog.setView(dialogLayout);
        CircularProgressIndicator loadingIcon = dialogLayout.findViewById(R.id.loading_icon);
        ListView lvRecovery = dialogLayout.findViewById(R.id.lvRecovery);
        ArrayList<World> worlds = new ArrayList<>();
        // On API 30+ the list is read in the background while the spinner shows; below API 30 it
        // is read at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            SharedPreference sharedPreference = new SharedPreference();
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper());
            executor.execute(() -> {
                try {
                    // The list is filled on the executor thread and read only in the later
                    // handler.post, so the main thread sees it complete.
                    worlds.clear();
                    worlds.addAll(Utils.getMinecraftWorldUriForBackup(getActivity(), sharedPreference.getMojangUri(getActivity()), worldFolder));
                } catch (IOException e) {
                    e.printStackTrace();
                    // Dialogs must be shown from the main thread
                    getActivity().runOnUiThread(() -> new AlertDialog.Builder(getActivity()).setTitle("Error").setMessage("Please move back and try again!").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create().show());
                }
                handler.post(() -> {
                    loadingIcon.setVisibility(View.GONE);
                    if (worlds.size() > 0) {
                        lvRecovery.setAdapter(new ListviewRecoveryAdapter(mActivity, worlds, worldFolder));
                        lvRecovery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                                alertDialog.dismiss();
                                Toast.makeText(mActivity, "Recovery", Toast.LENGTH_SHORT).show();
                                // The task is kept in recoveryAsync; the World comes from the
                                // adapter at the tapped position.
                                recoveryAsync = (new RecoverTask((World) lvRecovery.getItemAtPosition(position))).execute();
                            }
                        });
                    } else {
                        Utils.showMessage(mActivity, "No backup found, please create a backup !!!");
                    }
                });
            });
        } else {
            // A null result means no backup folder was found; the item listener is still set, and
            // the empty list simply gets no taps.
            ArrayList<World> worldList = Utils.getMinecraftWorld(MINECRAFT_DIR + "backup/" + worldFolder + "/");
            loadingIcon.setVisibility(View.GONE);
            if (worldList != null){
                lvRecovery.setAdapter(new ListviewRecoveryAdapter(mActivity, worldList, worldFolder));
            } else {
                Utils.showMessage(mActivity, "No backup found, please create a backup !!!");
            }
            lvRecovery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                    alertDialog.dismiss();
                    recoveryAsync = new RecoverTask((World) lvRecovery.getItemAtPosition(position)).execute();
                }
            });
        }
        // Shown right away; on API 30+ the list fills in later when the handler runs.
        alertDialog.show();
    }

    /**
     * Binds the views used by this class; the native ad shows only when MainActivity already has
     * ads loaded.
     */
    private void initUI(View view) {
        editX = view.findViewById(R.id.editX);
        editY = view.findViewById(R.id.editY);
        editZ = view.findViewById(R.id.editZ);
        lnBuild = view.findViewById(R.id.lnBuil);
        lnRecovery = view.findViewById(R.id.lnRecovery);
        cbBuilding = view.findViewById(R.id.cbBuilding);
        cbProtect = view.findViewById(R.id.cbProtect);
        tv_advanced_replace = view.findViewById(R.id.tv_advanced_replace);
        cbGrass = view.findViewById(R.id.cbGrass);
        editGrass = view.findViewById(R.id.editGrass);
        tutorial_grass = view.findViewById(R.id.tutorial_grass);
        nativeAdsVew = view.findViewById(R.id.native_ads);
        if (!MainActivity.unifiedNativeAdList.isEmpty()) {
            nativeAdsVew.setAd(MainActivity.getNativeAdCustom());
        } else {
            nativeAdsVew.setVisibility(View.GONE);
        }
    }

    /**
     * Below API 30, copies the world folder into a backup folder, writes a marker file with the
     * building name, then starts buildHouse.
     */
    private class BackupTask extends AsyncTask<Void, Void, Void> {
        private String _worldPath;
        private String _backupFolder;
        private String _buildingName;
        /**
         * Set when the copy throws, so onPostExecute skips the build.
         */
        private boolean _failed = false;

        public BackupTask(String worldPath, String backupPath, String buildingName) {
            this._worldPath = worldPath;
            this._backupFolder = backupPath;
            this._buildingName = buildingName;
        }

        /**
         * Runs instead of onPostExecute after cancellation, so a cancelled backup never starts the
         * build.
         */
        protected void onCancelled() {
            super.onCancelled();
            isBackupCancelled = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            backUpProgress.setIndeterminate(true);
            backUpProgress.setCancelable(false);
            // CANCEL cancels the dialog; its listener cancels backupAsync, the task stored by
            // backupWorld().
            backUpProgress.setButton(DialogInterface.BUTTON_POSITIVE, "CANCEL", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            backUpProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    backupAsync.cancel(true);
                    Log.i("III", "Cancel Async " + backupAsync.isCancelled());
                    isBackupCancelled = true;
                }
            });
            if (backUpProgress != null && !backUpProgress.isShowing())
                backUpProgress.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (backUpProgress != null && backUpProgress.isShowing())
                backUpProgress.dismiss();
            // The build starts only after a backup without errors.
            if (!_failed)
                buildHouse();
        }

        // Caution!!! Don't update UI inside thread
        @Override
        protected Void doInBackground(Void... voids) {
            isBackupCancelled = false;
            try {
                File world = new File(_worldPath);
                File backupFolder = new File(_backupFolder);
                // Marker named "building_name_" plus the building name, with no extension; it
                // holds the name as text and is written only if it does not exist yet.
                File textDescription = new File(_backupFolder + "/building_name_" + _buildingName);
                Utils.copyDirectory(world, backupFolder, false);
                if (!textDescription.exists()) {
                    try {
                        FileWriter fWriter = new FileWriter(textDescription);
                        fWriter.append(_buildingName);
                        fWriter.flush();
                        fWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                _failed = true;
                Log.e("EEE", "Backup fail");
                e.printStackTrace();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, "Backup failed !!!", Toast.LENGTH_LONG).show();
                    }
                });
            }
            return null;
        }
    }

    /**
     * On API 30+ copies the world into backup/<worldFolder>/<timestamp>_backup through the
     * document tree, then calls callable on the main thread; below API 30 it does nothing.
     */
    public void backupWorld(String buildingName, Callable callable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ProgressDialog pd = new ProgressDialog(getActivity());
            pd.setMessage("Backup world...");
            pd.setTitle("Processing...");
            pd.setCancelable(false);
            pd.show();
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper());
            executor.execute(() -> {
                Uri mojangUri = new SharedPreference().getMojangUri(getActivity());
                DocumentFile sourceDocument = DocumentFile.fromTreeUri(getActivity(), mojangUri).findFile("minecraftWorlds").findFile(worldFolder);
                // The folder name uses yyyy_MM_dd_HH_mm_ss, a fixed width, so sorting the names by
                // text also sorts them by time.
                String format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US).format(new Date());
                String backupFolder = format + "_backup" + "/";
                // Creates "backup" and then "backup/<worldFolder>" when missing, so the lookups
                // below find both.
                if (DocumentFile.fromTreeUri(getActivity(), mojangUri).findFile("backup") == null) {
                    DocumentFile.fromTreeUri(getActivity(), mojangUri).createDirectory("backup");
                }
                if (DocumentFile.fromTreeUri(getActivity(), mojangUri).findFile("backup").findFile(worldFolder) == null) {
                    DocumentFile.fromTreeUri(getActivity(), mojangUri).findFile("backup").createDirectory(worldFolder);
                }
                DocumentFile destinationDocument = DocumentFile.fromTreeUri(getActivity(), mojangUri).findFile("backup").findFile(worldFolder).createDirectory(backupFolder);
                // Only the name of this empty marker carries the building name; nothing is written
                // into it.
                if (destinationDocument.findFile("building_name_" + buildingName + ".txt") == null) {
                    destinationDocument.createFile("text/plain", "building_name_" + buildingName);
                }
                // The copy runs on a second executor; its result is handled back on the main
                // thread through copyHandler.
                handler.post(() -> {
                    ExecutorService copyExecutor = Executors.newSingleThreadExecutor();
                    Handler copyHandler = new Handler(Looper.getMainLooper());
                    copyExecutor.execute(() -> {
                        Log.e("EEE", "start: " + (new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US).format(new Date())));
                        try {
                            Utils.copyDirectory(getActivity(), sourceDocument, destinationDocument);
                        } catch (IOException e) {
                            e.printStackTrace();
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pd.dismiss();
                                    Toast.makeText(getActivity(), "ERROR: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });
                            // On a failed copy the callable is skipped, so no build follows a
                            // failed backup.
                            return;
                        }
                        copyHandler.post(() -> {
                            Log.e("EEE", "end: " + (new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US).format(new Date())));
                            pd.dismiss();
                            // The callable (buildHouse from the build click) runs on the main
                            // thread, where it can read the input views.
                            if (callable != null) {
                                try {
                                    callable.call();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(getActivity(), "ERROR: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                    pd.dismiss();
                                }
                            }
                        });
                    });
                });
            });
        }
    }


    /**
     * Below API 30, backs up into backupPath + "<timestamp>_backup/" and keeps the task in
     * backupAsync so onDestroy can cancel it.
     */
    public void backupWorld() {
        String date = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US).format(new Date());
        String backupDirectory = backupPath + date + "_backup" + "/";
        backupAsync = new BackupTask(worldPath, backupDirectory, DetailFragment.currentBuildingName).execute();
    }

    private void getBuilderTextures() {
    }

    /**
     * Copies a chosen backup back over the world and then reloads the position with fillData.
     */
    class RecoverTask extends AsyncTask<Void, Void, Void> {
        private World world;
        private boolean failed = false;

        public RecoverTask(World world) {
            this.world = world;
        }

        protected void onCancelled() {
            super.onCancelled();
            isRecoveryCancelled = false;
        }

        /**
         * No cancel button is added, unlike the build and backup dialogs.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            recoveryProgress.setIndeterminate(true);
            recoveryProgress.setCancelable(false);
            if (recoveryProgress != null && !recoveryProgress.isShowing())
                recoveryProgress.show();
        }

        protected void onPostExecute(Void aVoid) {
            if (recoveryProgress != null && recoveryProgress.isShowing())
                recoveryProgress.dismiss();
            // The success message shows only when doInBackground caught no IOException.
            if (!failed)
                Utils.showMessage(mActivity, ("File restored successful !!!"));
        }

        protected Void doInBackground(Void... voids) {
            isRecoveryCancelled = false;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // restore through the document tree on API 30+
                    Uri mojangUri = new SharedPreference().getMojangUri(getActivity());
                    // Resolves the live world folder and the chosen backup folder inside the
                    // granted tree.
                    DocumentFile worldDocument = DocumentFile.fromTreeUri(getActivity(), mojangUri).findFile("minecraftWorlds").findFile(worldFolder);
                    DocumentFile backupDocument = DocumentFile.fromTreeUri(getActivity(), mojangUri).findFile("backup").findFile(worldFolder).findFile(world.getFolder_name());
                    //delete all files in the world folder except the packs
                    DocumentFile[] files = worldDocument.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        // Names containing "resource_packs" or "behavior_packs" are kept; every
                        // other entry is deleted before the copy.
                        if (!files[i].getName().contains("resource_packs") && !files[i].getName().contains("behavior_packs")) {//don't delete pack folders
                            Log.e("EEE", "delete " + files[i].getName() + "->" + files[i].delete());
                        }
                    }
                    Log.e("EEE", worldFolder + "//" + world.getFolder_name());
                    try {
                        Utils.copyDirectory(getActivity(), backupDocument, worldDocument);
                        // Removes the first marker copied in from the backup, then stops;
                        // listFiles is queried again on each pass.
                        for (int i = 0; i < worldDocument.listFiles().length; i++) {
                            if (worldDocument.listFiles()[i].getName().contains("building_name_")) {
                                worldDocument.listFiles()[i].delete();
                                break;
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    }
                    // fillData makes a fresh cache copy of the restored world and resets the
                    // coordinate fields.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fillData();
                        }
                    });
                } else { //restore for normal version

                    // Copies the chosen backup folder into the world folder on the plain file
                    // system.
                    File backupFile = new File(MINECRAFT_DIR + "backup/" + worldFolder + "/" + world.getFolder_name());
                    File worldFile = new File(MINECRAFT_DIR + "minecraftWorlds/" + worldFolder + "/");
                    Utils.copyDirectory(backupFile, worldFile, true);

                    File[] files = new File(MINECRAFT_DIR + "minecraftWorlds/" + worldFolder + "/").listFiles();
                    for (int i = 0; i < files.length; i++) {
                        // Every entry whose path contains "building_name_" is deleted, so no
                        // marker stays in the world folder.
                        if (files[i].getAbsolutePath().contains("building_name_")) {
                            files[i].delete();
                        }
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fillData();
                        }
                    });
                }
            } catch (IOException e) {
                failed = true;
                mActivity.runOnUiThread(() -> Utils.showMessage(mActivity, ("Restore failed !!!")));
                e.printStackTrace();
            }
            return null;
        }
    }

}
