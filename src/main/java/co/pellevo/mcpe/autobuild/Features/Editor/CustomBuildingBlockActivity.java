/*
 * Lets the user remap the blocks of a loaded schematic, either one block type at a time or all to
 * a single chosen block, and returns the per-block changes to the caller. It edits static state on
 * EditorFragment directly: texturesDefault and texturesChange are parallel lists where index i
 * holds a block found in the schematic and its replacement, while convert and toBlock hold the
 * replace-everything mode and its target. onCreate snapshots that state, loads the block
 * catalogues from assets and, when both lists are empty, reads the schematic on an io thread to
 * fill them. The confirm button returns only the rows whose names differ, while a confirmed back
 * press restores the snapshots.
 */
package co.pellevo.mcpe.autobuild.Features.Editor;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.pellevo.mcpe.autobuild.Features.AllFragment.NativeAdsVew;
import co.pellevo.mcpe.autobuild.Features.Build.CuboidClipboard;
import co.pellevo.mcpe.autobuild.Features.Build.SchematicIO;
import co.pellevo.mcpe.autobuild.Features.Main.MainActivity;
import co.pellevo.mcpe.autobuild.R;
import co.pellevo.mcpe.autobuild.edm.entities.BlockItem;
import co.pellevo.mcpe.autobuild.edm.entities.MinecraftBlockItem;
import co.pellevo.mcpe.autobuild.edm.model.Convert;
import co.pellevo.mcpe.autobuild.edm.utils.GridSpacingItemDecoration;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * State lives in EditorFragment statics, not in this instance, so reopening the screen resumes the
 * previous edit unless a confirmed back press rolled it back.
 */
public class CustomBuildingBlockActivity extends AppCompatActivity {

    LinearLayout ll_convert_all;
    LinearLayout ll_add_change;
    LinearLayout ll_loading;
    RecyclerView rv_changed_block;
    /**
     * Pending schematic load; it is disposed in onDestroy so its callback cannot touch views after
     * the activity is gone.
     */
    Disposable texturesLoading;
    private CheckBox cbCustom;
    private ImageView imgCustomBlock;
    /**
     * Full block catalogue from bedRockBlocks.json; it feeds the per-row replacement picker and is
     * passed, cloned, to the schematic reader.
     */
    private ArrayList<MinecraftBlockItem> fullTextures = new ArrayList<>();

    ArrayList<BlockItem> blockItems = new ArrayList<>();
    CustomBuildingBlockAdapter adapter;
    /**
     * Set only when changes are returned through the confirm button; while false, a confirmed back
     * press rolls EditorFragment back to the snapshots below.
     */
    boolean saveWork = false;

    /**
     * Snapshots taken on entry, and again after a fresh load, so a confirmed back press can undo
     * edits; clone() copies the lists but the item objects are shared.
     */
    private ArrayList<MinecraftBlockItem> texturesDefaultSaved = new ArrayList<>();
    private ArrayList<MinecraftBlockItem> texturesChangeSaved = new ArrayList<>();
    private boolean convertSaved;
    private BlockItem toBlockSaved;

    /**
     * Time of the last accepted confirm tap, for the 500 ms double-tap guard.
     */
    private long mLastClickTime = 0;
    NativeAdsVew nativeAdsVew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_building_block);
        MainActivity.currentPage = "ReplaceBlock";
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        initView();
        saveWork = false;
        texturesDefaultSaved = (ArrayList<MinecraftBlockItem>) EditorFragment.texturesDefault.clone();
        texturesChangeSaved = (ArrayList<MinecraftBlockItem>) EditorFragment.texturesChange.clone();
        convertSaved = EditorFragment.convert;
        toBlockSaved = EditorFragment.toBlock;

        // Checking the box switches to replace-all mode: rows stop accepting taps and the list is
        // dimmed while the single target image is emphasized; unchecking reverses all three.
        cbCustom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                EditorFragment.convert = isChecked;
                if(adapter != null){
                    adapter.setItemEnable(!EditorFragment.convert);
                }
                if (EditorFragment.convert) {
                    rv_changed_block.setAlpha(0.7f);
                    imgCustomBlock.setAlpha(1.0f);
                } else {
                    rv_changed_block.setAlpha(1.0f);
                    imgCustomBlock.setAlpha(0.7f);
                }
            }
        });

        // The target block can only be picked while replace-all mode is on.
        imgCustomBlock.setOnClickListener(v -> {
            if (EditorFragment.convert) {
                chooseBlock();
            }
        });

        blockItems = loadBlockItems(this);

        // On first use the replace-all target defaults to the first entry of blocks.json, so that
        // asset must not be empty.
        if (EditorFragment.toBlock == null) {
            EditorFragment.toBlock = blockItems.get(0);
        }

        rv_changed_block.setLayoutManager(new LinearLayoutManager(this));

        // The adapter holds the same list objects as EditorFragment, so writing into
        // texturesChange here is what the rows display; setIndex is the row of the origin block
        // being replaced.
        adapter = new CustomBuildingBlockAdapter(this, EditorFragment.texturesDefault, EditorFragment.texturesChange, new SetNewImageListener() {
            @Override
            public void onSetNewImage(MinecraftBlockItem minecraftBlockItem, int setIndex) {
                EditorFragment.texturesChange.set(setIndex, minecraftBlockItem);
                adapter.notifyDataSetChanged();
            }
        });

        rv_changed_block.setAdapter(adapter);
        rv_changed_block.setHasFixedSize(false);

        // fullTextures must be filled before initDialog, which builds the replacement picker from
        // it.
        if (fullTextures.isEmpty()) {
            fullTextures.addAll(loadFullMinecraftBlockItem(this));
        }

        adapter.initDialog(fullTextures);

        // Both lists empty means there is no earlier session; otherwise the previous edits are
        // shown as they were. On a fresh load both lists receive the same items, so every row
        // starts out unchanged.
        if (EditorFragment.texturesDefault.isEmpty() && EditorFragment.texturesChange.isEmpty()) {
            texturesLoading = Observable.fromCallable(this::getBuildingTextures)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(x -> {
                        EditorFragment.texturesDefault.clear();
                        EditorFragment.texturesDefault.addAll(x);
                        EditorFragment.texturesChange.clear();
                        EditorFragment.texturesChange.addAll(x);

                        ll_loading.setVisibility(View.GONE);
                        ll_convert_all.setVisibility(View.VISIBLE);

                        // Snapshots are taken again after loading, so a rollback keeps the loaded
                        // blocks instead of the empty lists captured at entry.
                        texturesDefaultSaved = (ArrayList<MinecraftBlockItem>) EditorFragment.texturesDefault.clone();
                        texturesChangeSaved = (ArrayList<MinecraftBlockItem>) EditorFragment.texturesChange.clone();

                        adapter.notifyDataSetChanged();
                    });
        } else {
            ll_loading.setVisibility(View.GONE);
            ll_convert_all.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }

        ll_add_change.setOnClickListener(v -> {
            // Taps within 500 ms of the last accepted one are ignored so the result is not sent
            // twice.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            Intent returnIntent = new Intent();
            Bundle b = new Bundle();

            ArrayList<MinecraftBlockItem> newBlockChanged = new ArrayList<>();
            // Rows are compared by readable name, ignoring case, and equal names mean the row was
            // left unchanged. Example: a stone row whose change is dirt yields the stone item with
            // its new id and data set to dirt's id_number and data joined by a hyphen. The origin
            // item itself is modified, and it is the same object held in texturesDefault.
            for (int i = 0; i < EditorFragment.texturesDefault.size(); i++) {
                if (!EditorFragment.texturesDefault.get(i).getReadable().equalsIgnoreCase(EditorFragment.texturesChange.get(i).getReadable())) {
                    MinecraftBlockItem blockOrigin = EditorFragment.texturesDefault.get(i);
                    MinecraftBlockItem blockChange = EditorFragment.texturesChange.get(i);
                    blockOrigin.setNewIdAndData(blockChange.getId_number() + "-" + blockChange.getData());
                    newBlockChanged.add(blockOrigin);
                }
            }

            // The list is returned inside a Bundle stored as the "BUNDLE" extra, under the key
            // LIST_NEW_BLOCK.
            returnIntent.putExtra("BUNDLE", b);
            b.putSerializable("LIST_NEW_BLOCK", newBlockChanged);

            setResult(RESULT_OK, returnIntent);
            MainActivity.showInterstitialAd();
            saveWork = true;
            finish();
        });

        // Runs last so the checkbox, the target image and the alphas reflect EditorFragment's
        // state, including a defaulted toBlock.
        updateUIByParam();
    }

    /**
     * Binds the views; the native ad view is hidden when MainActivity holds no loaded ads.
     */
    private void initView() {
        ll_convert_all = findViewById(R.id.ll_convert_all);
        cbCustom = findViewById(R.id.cbCustom);
        imgCustomBlock = findViewById(R.id.imgCustomBlock);
        ll_add_change = findViewById(R.id.ll_add_change);
        ll_loading = findViewById(R.id.ll_loading);
        rv_changed_block = findViewById(R.id.rv_changed_block);
        nativeAdsVew = findViewById(R.id.native_ads);
        if (!MainActivity.unifiedNativeAdList.isEmpty()) {
            nativeAdsVew.setAd(MainActivity.getNativeAdCustom());
        } else {
            nativeAdsVew.setVisibility(View.GONE);
        }
    }

    private void updateUIByParam() {
        // setChecked fires the listener only when the value changes, so the alpha setup below
        // repeats it to cover the unchanged case.
        cbCustom.setChecked(EditorFragment.convert);

        // The target image is the asset named by the block's textures field plus .png, with a snow
        // placeholder while it loads.
        Glide.with(this).asBitmap().load("file:///android_asset/" + EditorFragment.toBlock.getTextures() + ".png").apply(new RequestOptions().placeholder(R.drawable.snow)).into(imgCustomBlock);

        if (EditorFragment.convert) {
            rv_changed_block.setAlpha(0.7f);
            imgCustomBlock.setAlpha(1.0f);
        } else {
            rv_changed_block.setAlpha(1.0f);
            imgCustomBlock.setAlpha(0.7f);
        }
    }

    /**
     * Reads the whole asset in a single read sized by available(), then parses it as a BlockItem
     * array; a failure to open or read it is only logged and leaves json null.
     */
    public ArrayList<BlockItem> loadBlockItems(Context context) {
        String json = null;
        try {
            InputStream is = context.getAssets().open("blocks.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        BlockItem[] blockItems = new Gson().fromJson(json, BlockItem[].class);
        return new ArrayList<>(Arrays.asList(blockItems));
    }

    /**
     * Shows a 4-column picker of the blocks.json entries; picking one makes it the replace-all
     * target and updates the image at once. A new dialog is built on every call.
     */
    void chooseBlock() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View dialogView = View.inflate(this, R.layout.layout_choose_skin, null);
        dialogBuilder.setView(dialogView);
        RecyclerView recyclerViewDialog = dialogView.findViewById(R.id.rvSkin);

        final AlertDialog skinDialog = dialogBuilder.create();

        recyclerViewDialog.setLayoutManager(new GridLayoutManager(this, 4));
        int spanCount = 4;
        // 8 dp of grid spacing, converted to pixels for the decoration.
        int spacing = (int) Convert.dipToPixels(this, 8);
        boolean includeEdge = true;
        RecyclerView.ItemDecoration itemDecoration = new GridSpacingItemDecoration(spanCount, spacing, includeEdge);
        recyclerViewDialog.setHasFixedSize(true);

        PopupRecyclerViewAdapter adapterSkin = new PopupRecyclerViewAdapter(this, blockItems);
        adapterSkin.setOnItemClickListener(new ItemListener() {
            @Override
            public void onClick(MinecraftBlockItemExpand minecraftBlockItem) {
            }

            // Only BlockItem clicks are acted on in this picker.
            @Override
            public void onClick(BlockItem blockItem) {
                EditorFragment.toBlock = blockItem;

                Glide.with(CustomBuildingBlockActivity.this).asBitmap().load("file:///android_asset/" + EditorFragment.toBlock.getTextures() + ".png").apply(new RequestOptions().placeholder(R.drawable.snow)).into(imgCustomBlock);

                skinDialog.dismiss();
            }
        });
        recyclerViewDialog.setAdapter(adapterSkin);
        recyclerViewDialog.addItemDecoration(itemDecoration);

        skinDialog.show();
    }

    /**
     * Runs on an io thread. It picks the schematic path, reads it with SchematicIO and asks the
     * clipboard for the block items it contains, passing a clone of the catalogue.
     */
    private ArrayList<MinecraftBlockItem> getBuildingTextures() {
        try {
            String pathSchematic = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/" + "plan.schematic";
            // On Android 11 and later the app cache replaces the public Downloads folder as the
            // default location.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                pathSchematic = getCacheDir() + "/" + "plan.schematic";
            }

            // A user-chosen schematic overrides both default locations.
            if (MainActivity.isUsingUserSchematic) {
                pathSchematic = EditorFragment.userSchematicFile;
            }

            // A path without a dot makes substring(-1) throw; like a read error, it gives an
            // empty list.
            String extension = pathSchematic.substring(pathSchematic.lastIndexOf("."));

            CuboidClipboard cuboidClipboard;
            if (extension.equalsIgnoreCase(".schematic")) {
                cuboidClipboard = SchematicIO.read(new File(pathSchematic));
            } else {
                cuboidClipboard = SchematicIO.read(new File(pathSchematic));
            }

            // The result of this first call is used only to produce the JSON below.
            ArrayList<MinecraftBlockItem> minecraftBlockItems = cuboidClipboard.getBlockItems((List<MinecraftBlockItem>) fullTextures.clone());
            Gson gson = new Gson();
            String json = gson.toJson(minecraftBlockItems);

            // Round-trip through JSON to work on independent copies of the items
            List<MinecraftBlockItem> copiedBlockItems = new Gson().fromJson(json, new TypeToken<List<MinecraftBlockItem>>() {
            }.getType());

            // This second call is handed the deserialized copies instead of the catalogue's own
            // objects.
            return cuboidClipboard.getBlockItems(copiedBlockItems);
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(() -> {
                Toast.makeText(CustomBuildingBlockActivity.this, "Error! Please try again!", Toast.LENGTH_SHORT).show();
            });
            return new ArrayList<>();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing keeps the subscriber from touching views after destruction.
        if (texturesLoading != null)
            texturesLoading.dispose();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up arrow goes through the same confirmation as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly: the dialog cannot be cancelled, YES leaves, and NO keeps the
        // user on the screen.
        new MaterialDialog.Builder(this).title("Confirm").content("Your working will be lost !").positiveText("YES").negativeText("NO").cancelable(false).callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                dialog.dismiss();
                MainActivity.showInterstitialAd();
                // Without a confirmed save, EditorFragment gets fresh copies of the entry
                // snapshots and its earlier convert and target values back.
                if (!saveWork) {
                    EditorFragment.texturesDefault = (ArrayList<MinecraftBlockItem>) texturesDefaultSaved.clone();
                    EditorFragment.texturesChange = (ArrayList<MinecraftBlockItem>) texturesChangeSaved.clone();
                    EditorFragment.convert = convertSaved;
                    EditorFragment.toBlock = toBlockSaved;
                }
                finish();
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
            }
        }).show();
    }

    /**
     * Same single-read pattern as loadBlockItems, for bedRockBlocks.json parsed as
     * MinecraftBlockItem; a read failure is only logged.
     */
    public ArrayList<MinecraftBlockItem> loadFullMinecraftBlockItem(Context context) {
        String json = null;
        try {
            InputStream is = context.getAssets().open("bedRockBlocks.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        MinecraftBlockItem[] blockItems = new Gson().fromJson(json, MinecraftBlockItem[].class);
        return new ArrayList<>(Arrays.asList(blockItems));
    }

    /**
     * Writes the text to java380items.json in the public Downloads folder, replacing any existing
     * file, and shows "Saved"; an I/O error is only logged.
     */
    private void writeToFile(String data) {
        // Get the directory for the user's public downloads directory.
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(path, "java380items.json");
        try {
            FileWriter fileWriter = new FileWriter(file);
            fileWriter.append(data);
            fileWriter.flush();
            fileWriter.close();
            Toast.makeText(this, "Saved", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Serializes the list with Gson's default settings.
     */
    public String jsonFile(ArrayList<MinecraftBlockItem> list) {
        return new Gson().toJson(list);
    }
}
