/*
 * Displays a PDF whose file path comes from the launching intent, loading it straight away or,
 * when the intent marks it locked, only after a password is entered in a dialog. initView reads
 * the extras and looks up the views, then sets the bookmark icon from the stored favourite state,
 * builds the dialog, loads or prompts, and wires the menu for rename, share, delete and favourite.
 * A local broadcast receiver listening for "close_view_file" either finishes the screen or
 * replaces the static path and title. A three-minute timer decides whether back navigation reopens
 * HomeScreenActivity or only finishes.
 */
package com.demo.excelreader.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.demo.excelreader.AdsGoogle;
import com.demo.excelreader.R;
import com.demo.excelreader.base.BaseActivity;
import com.demo.excelreader.ui.fragment.HomeFragment;
import com.demo.excelreader.utils.MyHelper;
import com.demo.excelreader.utils.SystemUtil;
import com.demo.excelreader.utils.Utils;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.File;

public class PDFViewActivity extends BaseActivity {
    /**
     * Public and static, set from the "path" extra in initView and replaced by the receiver; every
     * menu action builds its File from this value at click time, so after the receiver swaps it
     * they act on the new file.
     */
    public static String path = "";
    private PDFView pdfView;
    private TextView tv_page;
    private LinearLayout drop_menu;
    private LinearLayout ll_menu_rename;
    private LinearLayout ll_menu_delete;
    private LinearLayout ll_menu_share;
    private LinearLayout ll_menu_bookmark;
    private ImageView img_menu_bookmark;
    private ImageView view_menu;
    private View v_view_excel;
    private TextView tv_name;
    private ImageView btnBack;

    /**
     * Built once in createDialogPassword and shown by setData only when isLock is true.
     */
    private Dialog dialogPassword;
    /**
     * Tracks whether the password field shows plain text; the eye icon flips it, and
     * createDialogPassword resets it to masked.
     */
    boolean showPass = false;
    boolean showConfirm = false;

        /**
         * Registered in onCreate and unregistered in onDestroy. An "active" extra of "close"
         * finishes the screen; any other value treats the "path" extra as the file's new location
         * and updates both path and the title.
         */
        BroadcastReceiver broadcastReceiverDelete = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String active = intent.getStringExtra("active");
                String newPath = intent.getStringExtra("path");
                // matches needs the whole string to fit the pattern, and "close" has no regex
                // metacharacters, so this acts as an exact comparison.
                if(active.matches("close")){
                    finish();
                }else {
                    File file = new File(newPath);
                    path = newPath;
                    tv_name.setText(file.getName());
                }
            }
        };

    /**
     * Stays false until the timer from CountTime finishes, then stays true for the rest of the
     * activity's life.
     */
    private boolean checkOpen = false;
    private CountDownTimer countDownTimer;

    /**
     * Starts a 3 * 60 * 1000 = 180000 ms timer; onTick does nothing. When it finishes, checkOpen
     * turns true, and from then on back navigation always opens HomeScreenActivity instead of only
     * finishing. onDestroy cancels it.
     */
    private void CountTime() {
        checkOpen = false;
        countDownTimer = new CountDownTimer(3 * 60 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                checkOpen = true;
            }


        }.start();

    }

    /**
     * Read from the "isLock" extra; true routes loading through the password dialog instead of
     * loading directly.
     */
    private boolean isLock = false;

    /**
     * Holds the text from the most recent confirm tap and is passed to the PDF loader.
     */
    private String password = "";
    /**
     * Mirrors the stored favourite flag for the current path; the bookmark click re-reads the
     * stored value before flipping it.
     */
    private boolean mIsFavorite = false;

    @SuppressLint("ResourceType")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setLocale(getBaseContext());
        //set status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            if (window != null) {
                Drawable background = this.getResources().getDrawable(R.drawable.bg_gradient_toolbar_red);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
                window.setBackgroundDrawable(background);

            }
        }

        setContentView(R.layout.activity_pdfview);
        //show banner
        RelativeLayout relativeLayout = findViewById(R.id.banner);
        AdsGoogle adsGoogle = new AdsGoogle(this);
        adsGoogle.Banner_Show(relativeLayout, this);
        //show interstitial
        AdsGoogle.Interstitial_Show_Counter(this);
        // Only broadcasts sent through LocalBroadcastManager within this app process reach this
        // receiver.
        LocalBroadcastManager.getInstance(PDFViewActivity.this).registerReceiver(broadcastReceiverDelete, new IntentFilter("close_view_file"));

        // The timer starts fresh on each onCreate, so a recreated activity waits the full three
        // minutes again.
        CountTime();
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from running after the activity is gone; countDownTimer is
        // always assigned in onCreate, so it is set here.
        countDownTimer.cancel();
        LocalBroadcastManager.getInstance(PDFViewActivity.this).unregisterReceiver(broadcastReceiverDelete);

    }


    /**
     * The "fileOut" extra; the value "fileout" hides the overflow menu and makes back navigation
     * open HomeScreenActivity even before the timer ends.
     */
    private String intentText = "";

    /**
     * Order matters. Views must be looked up before createDialogPassword and setData use them, and
     * the dialog must exist before setData may show it.
     */
    private void initView() {
        Intent intent = getIntent();
        path = intent.getStringExtra("path");
        // Defaults to false when the extra is absent, so an unmarked file loads without a password
        // prompt.
        isLock = intent.getBooleanExtra("isLock", false);
        intentText = intent.getStringExtra("fileOut");
        pdfView = findViewById(R.id.pdfView);
        tv_page = findViewById(R.id.tv_page);
        drop_menu = findViewById(R.id.drop_menu);
        ll_menu_rename = findViewById(R.id.ll_menu_rename);
        ll_menu_bookmark = findViewById(R.id.ll_menu_bookmark);
        ll_menu_share = findViewById(R.id.ll_menu_share);
        ll_menu_delete = findViewById(R.id.ll_menu_delete);
        img_menu_bookmark = findViewById(R.id.img_menu_bookmark);
        view_menu = findViewById(R.id.view_menu);
        v_view_excel = findViewById(R.id.v_view_excel);
        tv_name = findViewById(R.id.tv_name);
        btnBack = findViewById(R.id.btnBack);

        // Hides the whole menu for "fileout" launches, which removes rename, share, delete and
        // favourite from that screen.
        if (intentText.equals("fileout")) {
            view_menu.setVisibility(View.GONE);
        } else {
            view_menu.setVisibility(View.VISIBLE);
        }

        // Sets the initial star icon from stored state so it matches before the user opens the
        // menu.
        mIsFavorite = Utils.INSTANCE.isFileFavorite(path, PDFViewActivity.this);
        if (mIsFavorite) {
            img_menu_bookmark.setImageResource(R.drawable.ic_star_bookmark);
        } else {
            img_menu_bookmark.setImageResource(R.drawable.ic_icon_favorite_white);
        }
        createDialogPassword();
        setData();
        initClick();

    }

    private void initClick() {

        // The drop menu and the v_view_excel overlay always change together: the overlay is
        // visible exactly while the menu is, so a tap outside the menu lands on it.
        view_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drop_menu.getVisibility() == View.VISIBLE) {
                    drop_menu.setVisibility(View.INVISIBLE);
                    v_view_excel.setVisibility(View.GONE);
                } else {
                    drop_menu.setVisibility(View.VISIBLE);
                    v_view_excel.setVisibility(View.VISIBLE);
                }
            }
        });

        // Tapping the overlay closes the menu and hides the overlay itself.
        v_view_excel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drop_menu.setVisibility(View.INVISIBLE);
                v.setVisibility(View.GONE);
            }
        });

        ll_menu_rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(path);
                // Rename is handed to MyHelper along with the home screen's file list; the menu
                // closes straight after, whatever the result.
                MyHelper.renameFile(PDFViewActivity.this, file, HomeFragment.allFileList, ".pdf", 1);

                drop_menu.setVisibility(View.INVISIBLE);
                v_view_excel.setVisibility(View.GONE);
            }
        });

        ll_menu_bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading the stored flag first means the toggle flips whatever is currently
                // saved, not a value that could be stale in mIsFavorite, then writes the flipped
                // value back.
                mIsFavorite = Utils.INSTANCE.isFileFavorite(path, PDFViewActivity.this);
                if (mIsFavorite) {
                    mIsFavorite = false;
                    img_menu_bookmark.setImageResource(R.drawable.ic_icon_favorite_white);
                } else {
                    mIsFavorite = true;
                    img_menu_bookmark.setImageResource(R.drawable.ic_star_bookmark);
                }
                Utils.INSTANCE.setFileFavorite(path, PDFViewActivity.this, mIsFavorite);
            }
        });

        ll_menu_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(path);
                // Share is handed to MyHelper with the ".pdf" extension; the menu then closes.
                MyHelper.shareFile(PDFViewActivity.this, file, ".pdf");
                drop_menu.setVisibility(View.INVISIBLE);
                v_view_excel.setVisibility(View.GONE);
            }
        });

        ll_menu_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(path);
                // Delete is handed to MyHelper; the menu closes immediately, and the screen itself
                // stays open unless the receiver gets "close".
                MyHelper.deleteFile(PDFViewActivity.this, file, 1);
                drop_menu.setVisibility(View.INVISIBLE);
                v_view_excel.setVisibility(View.GONE);
            }
        });

        // Same branching as onBackPressed: after the timer has finished it always opens
        // HomeScreenActivity, before that only for "fileout" launches, and otherwise it just
        // finishes.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkOpen) {
                    if (intentText.matches("fileout")) {
                        startActivity(new Intent(PDFViewActivity.this, HomeScreenActivity.class));
                        finish();
                    } else {
                        finish();
                    }
                } else {
                    startActivity(new Intent(PDFViewActivity.this, HomeScreenActivity.class));
                    finish();
                }
            }
        });

    }


    /**
     * Sets the title from the file name, then either waits for the password dialog or loads
     * immediately with vertical scrolling from the first page.
     */
    private void setData() {
        File file = new File(path);
        tv_name.setText(file.getName());
        if (isLock) {
            if (!dialogPassword.isShowing() && dialogPassword != null) dialogPassword.show();
        } else {
            pdfView.fromFile(file).defaultPage(0).enableSwipe(true)
                    .swipeHorizontal(false).enableAnnotationRendering(true).scrollHandle(new DefaultScrollHandle(this)).autoSpacing(true)
                    .pageSnap(false).pageFling(false).fitEachPage(false).onPageChange(new OnPageChangeListener() {
                        @Override
                        public void onPageChanged(int page, int pageCount) {
                            // The library reports pages from zero, so page 0 of a 12-page file
                            // shows "1 / 12".
                            tv_page.setText((page + 1) + " / " + pageCount);
                        }
                    }).scrollHandle(null)
                    .enableAntialiasing(true).load();
        }
    }


    /**
     * Setting the dialog not cancelable means back and outside taps don't close it; it goes away
     * only on cancel, which also finishes the screen, or on a successful load.
     */
    private void createDialogPassword() {
        dialogPassword = new Dialog(PDFViewActivity.this);
        dialogPassword.setContentView(R.layout.dialog_password_view_file);
        dialogPassword.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogPassword.getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        dialogPassword.setCancelable(false);
        EditText edt_password = dialogPassword.findViewById(R.id.edt_password);
        ImageView eye_pass = dialogPassword.findViewById(R.id.eye_pass);
        // Resets both flags so the eye icon starts in its masked state whenever the dialog is
        // built.
        showPass = false;
        showConfirm = false;
        eye_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the masking changes, the cursor is moved to the end of the text; for six
                // typed characters it goes to position 6.
                showPass = !showPass;
                if (showPass) {
                    Glide.with(PDFViewActivity.this).load(R.drawable.ic_view_pass_on)
                            .into(eye_pass);
                    edt_password.setTransformationMethod(null);
                    edt_password.setSelection(edt_password.getText().length());
                } else {
                    Glide.with(PDFViewActivity.this).load(R.drawable.ic_view_pass_off)
                            .into(eye_pass);
                    edt_password.setTransformationMethod(new PasswordTransformationMethod());
                    edt_password.setSelection(edt_password.getText().length());
                }
            }
        });
        TextView txt_cancel = dialogPassword.findViewById(R.id.btn_cancel);
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPassword.dismiss();
                finish();
            }
        });
        TextView txt_confirm = dialogPassword.findViewById(R.id.btn_confirm);
        txt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each confirm starts a new load with the typed text. The dialog stays open until
                // loadComplete runs; if the load fails, a toast appears and the dialog remains so
                // the user can try again.
                password = edt_password.getText().toString();
                pdfView.fromFile(new File(path))
                        .password(password)
                        .defaultPage(0)
                        .enableSwipe(true)
                        .swipeHorizontal(false)
                        .enableAnnotationRendering(true)
                        .onLoad(new OnLoadCompleteListener() {
                            @Override
                            public void loadComplete(int nbPages) {
                                // Load completed successfully
                                // PDF has been decrypted with the provided password

                                if (dialogPassword != null && dialogPassword.isShowing()) {
                                    dialogPassword.dismiss();
                                }
                            }
                        })
                        .onError(new OnErrorListener() {
                            @Override
                            public void onError(Throwable t) {
                                // Error occurred, for example, wrong password
                                Toast.makeText(PDFViewActivity.this, getString(R.string.Incorrect_password), Toast.LENGTH_SHORT).show();
                            }
                        })
                        .scrollHandle(new DefaultScrollHandle(PDFViewActivity.this))
                        .onPageChange(new OnPageChangeListener() {
                            @Override
                            public void onPageChanged(int page, int pageCount) {
                                tv_page.setText((page + 1) + " / " + pageCount);
                            }
                        }).scrollHandle(null)
                        .enableAntialiasing(true)
                        .load();
                if (pdfView.isShown()) {
                    pdfView.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Mirrors the back button's branching, so the system back gesture and the toolbar button
     * always lead to the same place.
     */
    @Override
    public void onBackPressed() {
        if (checkOpen) {
            startActivity(new Intent(PDFViewActivity.this, HomeScreenActivity.class));
            finish();
        } else {
            if (intentText.matches("fileout")) {
                startActivity(new Intent(PDFViewActivity.this, HomeScreenActivity.class));
                finish();
            } else {
                finish();
            }
        }
    }
}
