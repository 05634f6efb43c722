/*
 * Views an office or text file as plain text. onCreate sets the locale, starts ads, registers a
 * receiver for "active_office" broadcasts and then calls initView, which reads the "path" and
 * "fileout" extras, wires the menu and starts ReadFile. The receiver is unregistered in onDestroy.
 * Every menu action reads the path field at click time, so a rename delivered by broadcast
 * redirects later actions to the new file. The text loads off the main thread and goes into
 * tv_content when ready.
 */
package com.demo.excelreader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.demo.excelreader.AdsGoogle;
import com.demo.excelreader.R;
import com.demo.excelreader.base.BaseActivity;
import com.demo.excelreader.ui.fragment.HomeFragment;
import com.demo.excelreader.utils.MyHelper;
import com.demo.excelreader.utils.SystemUtil;
import com.demo.excelreader.utils.Utils;

import org.apache.poi.extractor.ExtractorFactory;
import org.apache.poi.extractor.POITextExtractor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Shows the text of the Excel, Word, PowerPoint, TXT or CSV file named by the "path" extra. The
 * drop-down menu offers rename, bookmark, share and delete, as in PDFViewActivity.
 */
public class OfficeViewerScreenActivity extends BaseActivity {
    /**
     * Replaced in initView, and again by each broadcast that is not "close".
     */
    private String path = "";
    /**
     * Null when no "fileout" extra was sent, as with AllFileAdapter's launch; the menu then stays
     * visible and back only closes the screen.
     */
    private String intentText;
    private LinearLayout drop_menu;
    private ImageView img_menu_bookmark;
    private ImageView view_menu;
    private View v_view_excel;
    private TextView tv_name;
    private TextView tv_content;
    /**
     * Mirrors the saved bookmark and picks the star icon.
     */
    private boolean mIsFavorite = false;

    /**
     * Handles "active_office" local broadcasts: "close" ends the screen, "rename" takes the new
     * path and shows its name.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Comparing from the constant side lets a broadcast with no "active" extra fall
            // through to the rename branch.
            if ("close".equals(intent.getStringExtra("active"))) {
                finish();
            } else {
                path = intent.getStringExtra("path");
                tv_name.setText(new File(path).getName());
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so the layout inflates in the chosen
        // language.
        SystemUtil.setLocale(getBaseContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_office_viewer);
        RelativeLayout relativeLayout = findViewById(R.id.banner);
        AdsGoogle adsGoogle = new AdsGoogle(this);
        adsGoogle.Banner_Show(relativeLayout, this);
        AdsGoogle.Interstitial_Show_Counter(this);
        // Paired with the unregister in onDestroy; while registered, other screens can close or
        // retarget this one.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("active_office"));
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    private void initView() {
        path = getIntent().getStringExtra("path");
        intentText = getIntent().getStringExtra("fileout");
        drop_menu = findViewById(R.id.drop_menu);
        img_menu_bookmark = findViewById(R.id.img_menu_bookmark);
        view_menu = findViewById(R.id.view_menu);
        v_view_excel = findViewById(R.id.v_view_excel);
        tv_name = findViewById(R.id.tv_name);
        tv_content = findViewById(R.id.tv_content);
        tv_name.setText(new File(path).getName());
        // As in the PDF viewer, a file from another app gets no menu.
        view_menu.setVisibility("fileout".equals(intentText) ? View.GONE : View.VISIBLE);
        mIsFavorite = Utils.INSTANCE.isFileFavorite(path, this);
        img_menu_bookmark.setImageResource(mIsFavorite ? R.drawable.ic_star_bookmark : R.drawable.ic_icon_favorite_white);
        initClick();
        // Started last, after tv_content is found, because onPostExecute writes into it.
        new ReadFile().execute();
    }

    private void hideMenu() {
        // INVISIBLE keeps the menu's space in the layout, while the overlay is removed entirely so
        // it stops catching taps.
        drop_menu.setVisibility(View.INVISIBLE);
        v_view_excel.setVisibility(View.GONE);
    }

    private void initClick() {
        view_menu.setOnClickListener(v -> {
            if (drop_menu.getVisibility() == View.VISIBLE) {
                hideMenu();
            } else {
                drop_menu.setVisibility(View.VISIBLE);
                // The overlay shows together with the menu, and a tap on it closes both.
                v_view_excel.setVisibility(View.VISIBLE);
            }
        });
        v_view_excel.setOnClickListener(v -> hideMenu());
        findViewById(R.id.ll_menu_rename).setOnClickListener(v -> {
            // The path is read when tapped, so a name changed by an earlier broadcast is the one
            // used.
            MyHelper.renameFile(this, new File(path), HomeFragment.allFileList, MyHelper.getFileType(path), 2);
            hideMenu();
        });
        findViewById(R.id.ll_menu_bookmark).setOnClickListener(v -> {
            // Flips the stored state rather than mIsFavorite, so a bookmark changed elsewhere
            // since setup is respected. Unlike the other items, this one leaves the menu open.
            mIsFavorite = !Utils.INSTANCE.isFileFavorite(path, this);
            img_menu_bookmark.setImageResource(mIsFavorite ? R.drawable.ic_star_bookmark : R.drawable.ic_icon_favorite_white);
            Utils.INSTANCE.setFileFavorite(path, this, mIsFavorite);
        });
        findViewById(R.id.ll_menu_share).setOnClickListener(v -> {
            MyHelper.shareFile(this, new File(path), MyHelper.getFileType(path));
            hideMenu();
        });
        findViewById(R.id.ll_menu_delete).setOnClickListener(v -> {
            MyHelper.deleteFile(this, new File(path), 2);
            hideMenu();
        });
        // Routed through onBackPressed so the "fileout" case also applies to the on-screen button.
        findViewById(R.id.btnBack).setOnClickListener(v -> onBackPressed());
    }

    /**
     * A file from another app ("fileout") goes back to HomeScreenActivity; otherwise the screen
     * just closes.
     */
    @Override
    public void onBackPressed() {
        if ("fileout".equals(intentText)) {
            startActivity(new Intent(this, HomeScreenActivity.class));
        }
        // Finishes in both cases, so the viewer never stays under the home screen.
        finish();
    }

    /**
     * TXT and CSV as they are; Excel, Word and PowerPoint through Apache POI's text extraction.
     */
    static String readText(File file) throws Exception {
        // Only a type equal to ".txt" or ".csv" skips POI.
        String type = MyHelper.getFileType(file.getPath());
        if (type.equals(".txt") || type.equals(".csv")) {
            // Reads the whole file into memory and decodes it as UTF-8; bytes that are not valid
            // UTF-8 become replacement characters instead of causing a failure.
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        }
        // ExtractorFactory picks the extractor from the file's content and throws when it
        // recognises no format; try-with-resources closes the extractor either way.
        try (POITextExtractor extractor = ExtractorFactory.createExtractor(file)) {
            return extractor.getText();
        }
    }

    /**
     * Reads the file off the main thread. A file that can't be read shows a message instead.
     */
    private class ReadFile extends AsyncTask<Void, Void, String> {
        /**
         * Fixed when the task is created in initView, so a later rename does not change what this
         * task reads.
         */
        private final File file = new File(path);

        @Override
        protected String doInBackground(Void... voids) {
            try {
                return readText(file);
            } catch (Exception e) {
                // Any failure, whatever its kind, becomes null and so shows the message below.
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String text) {
            // Runs on the main thread, the only thread allowed to touch the view.
            tv_content.setText(text != null ? text : getString(R.string.cannot_read_file));
        }
    }
}
