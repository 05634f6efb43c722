/*
 * Runs a screen that first secures storage access, then builds a three-tab bar that swaps
 * fragments in one container, and handles exit and rating prompts on back press. onCreate checks
 * all-files access on API 30 and up, or read and write permissions on API 23 to 29. It calls init
 * only once access is confirmed. Denials go through a non-cancellable dialog that opens system
 * settings, and access is checked again when the user returns. The tab containers and the
 * selected-tab index are public static, so they are shared by every instance of the class. Back
 * presses read an exit counter and a rated flag from PreferencesHelper, and the exit and rating
 * dialogs update both.
 */
package com.demo.excelreader.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.demo.excelreader.AdsGoogle;
import com.demo.excelreader.R;
import com.demo.excelreader.base.BaseActivity;
import com.demo.excelreader.ui.fragment.HomeFragment;
import com.demo.excelreader.utils.MyHelper;
import com.demo.excelreader.utils.PreferencesHelper;
import com.demo.excelreader.utils.SharePrefUtils;
import com.demo.excelreader.utils.SystemUtil;

public class HomeScreenActivity extends BaseActivity {
    private ImageView img_fav;
    private ImageView img_home;
    /**
     * Set to 1 when access is confirmed after returning from the all-files settings page under
     * request code 1116.
     */
    int checkAdsResumeSetting = 0;
    private ImageView img_setting;
    /**
     * Static tab containers assigned in init; they are null until then, so setEnableView,
     * setDisableView and loadtab all need init to have run first.
     */
    public static RelativeLayout rl_fav;
    public static RelativeLayout rl_home;
    public static RelativeLayout rl_setting;
    private TextView tv_fav;
    private TextView tv_home;
    private TextView tv_setting;
    /**
     * Selected tab: 0 for rl_fav, 1 for rl_home, 2 for rl_setting. The tab click handlers set it,
     * and init resets it to 1.
     */
    public static int indexScreen = 1;
    /**
     * Reset to 1 by init and not otherwise changed in this class.
     */
    public static int indexType = 1;
    /**
     * Holds the latest permission dialog so its button handler can dismiss it; each
     * ShowDialogPermission call replaces it with a new one.
     */
    private  Dialog dialog;

    /**
     * Turns the three tabs back on after a tab click has turned them off; touching the static
     * fields before init assigns them throws NullPointerException.
     */
    public static void setEnableView() {
        rl_fav.setEnabled(true);
        rl_home.setEnabled(true);
        rl_setting.setEnabled(true);
    }

    /**
     * Every tab click calls this, so further taps on any tab are ignored until setEnableView runs.
     */
    public static void setDisableView() {
        rl_fav.setEnabled(false);
        rl_home.setEnabled(false);
        rl_setting.setEnabled(false);
    }

    private void loadNativeExit() {
    }

    @SuppressLint({"ResourceType"})
    public void onCreate(Bundle bundle) {
        // The locale is applied to the base context before super.onCreate and setContentView, so
        // resources loaded afterwards, the layout included, use it.
        SystemUtil.setLocale(getBaseContext());
        super.onCreate(bundle);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            if (window != null) {
                // The gradient becomes the window background and the status bar is made
                // transparent, so the window background is what shows in the status bar area.
                Drawable gradientDrawable = getResources().getDrawable(R.drawable.bg_gradient_toolbar);
                // Without FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, the status bar colour on the next
                // line has no effect.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
                window.setBackgroundDrawable(gradientDrawable);
            }
        }
        setContentView(R.layout.activity_home_screen);
        // Banner and interstitial counting start before the permission check, so they run whether
        // or not storage access has been granted yet.
        AdsGoogle adsGoogle = new AdsGoogle(this);
        adsGoogle.Banner_Show(findViewById(R.id.banner), this);
        AdsGoogle.Interstitial_Show_Counter(this);
        // Adds one to a SharePrefUtils counter on every onCreate, including recreations.
        SharePrefUtils.increaseCountFirstHelp(this);
        // API 30 and up need all-files access, which only a settings page can grant, so the dialog
        // is shown. API 23 to 29 use the runtime read and write permissions, requested with code
        // 1111 and answered in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    ShowDialogPermission(0);
                } else {
                    init();
                }
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                init();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1111);
            }
        }
    }
    /**
     * index 0 opens all-files access for this package and returns under 1116; any other index
     * opens the app details page and returns under 1117. onActivityResult checks again and calls
     * this again while access is still missing, so the dialog keeps coming back until the user
     * grants access.
     */
    private void ShowDialogPermission(int index) {
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_permission);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Not cancellable, so back presses and outside taps cannot close it; the allow button is
        // the only way out.
        dialog.setCancelable(false);
        TextView tv_allow = dialog.findViewById(R.id.tv_allow);
        tv_allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (index == 0) {
                    try {
                        // If the per-package settings page cannot be started, the general
                        // all-files list opens instead under the same request code, so
                        // onActivityResult handles both the same way.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Produces package:<this app's package name>, so the settings page opens
                        // directly on this app.
                        intent.setData(Uri.parse(String.format("package:%s", getPackageName())));
                        startActivityForResult(intent, 1116);
                    } catch (Exception e) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                        startActivityForResult(intent, 1116);
                    }
                    dialog.dismiss();
                }else {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, 1117);
                    dialog.dismiss();
                }

            }
        });
        dialog.show();
    }

    public void onStart() {
        super.onStart();
    }

    /**
     * Counts entries equal to PERMISSION_DENIED. An empty result array, as on an interrupted
     * request, is treated like a denial, so init waits for access.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Trace: results {GRANTED, DENIED} give denied = 1 and show the app-details dialog;
        // {GRANTED, GRANTED} give denied = 0 with a non-empty array and call init.
        if (requestCode == 1111 || requestCode == 1112) {
            int denied = 0;
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_DENIED) {
                    denied++;
                }
            }
            if (denied > 0 || grantResults.length == 0) {

                ShowDialogPermission(1);

            } else {
                init();
            }
        }
    }

    /**
     * resultCode is ignored; access is read again directly, because only the current permission
     * state decides whether init runs or the dialog reopens.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // isExternalStorageManager only exists from API 30, and 1116 is only issued from the API
        // 30 path, hence the level check alongside the code.
        if (requestCode == 1116 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                ShowDialogPermission(0);
            } else {
                this.checkAdsResumeSetting = 1;
                init();
            }
        }
        // 1117 returns from the app details page; both read and write must now be granted before
        // init runs, otherwise the same details dialog appears again.
        if(requestCode == 1117){
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                init();
            } else {
                ShowDialogPermission(1);
            }
        }

    }

    /**
     * Binds the tab views, resets both indexes to 1, shows HomeFragment with the home tab
     * highlighted, and wires the three tab listeners. Any exception is printed and swallowed,
     * leaving the rest of setup undone and the static tabs possibly null.
     */
    private void init() {
        try {
            rl_fav = findViewById(R.id.rl_fav);
            rl_home = findViewById(R.id.rl_home);
            rl_setting = findViewById(R.id.rl_setting);
            img_fav = findViewById(R.id.img_fav);
            img_home = findViewById(R.id.img_home);
            img_setting = findViewById(R.id.img_setting);
            tv_setting = findViewById(R.id.tv_setting);
            tv_home = findViewById(R.id.tv_home);
            tv_fav = findViewById(R.id.tv_fav);
            indexType = 1;
            indexScreen = 1;
            // replace rather than add, so calling init again still leaves a single fragment in
            // home_frame.
            getSupportFragmentManager().beginTransaction().replace(R.id.home_frame, new HomeFragment()).commit();
            loadtab(1);
            // Every tab click runs the same steps: count toward an interstitial, record
            // indexScreen, recolour with loadtab, disable all tabs, and swap the fragment. rl_fav
            // and rl_home both load a new HomeFragment, so only indexScreen and the highlight tell
            // them apart.
            rl_fav.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    new AdsGoogle(HomeScreenActivity.this);
                    AdsGoogle.Interstitial_Show_Counter(HomeScreenActivity.this);
                    HomeScreenActivity.indexScreen = 0;
                    HomeScreenActivity.this.loadtab(0);
                    HomeScreenActivity.setDisableView();
                    HomeScreenActivity.this.getSupportFragmentManager().beginTransaction().replace(R.id.home_frame, new HomeFragment()).commit();
                }
            });
            rl_home.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    new AdsGoogle(HomeScreenActivity.this);
                    AdsGoogle.Interstitial_Show_Counter(HomeScreenActivity.this);
                    HomeScreenActivity.indexScreen = 1;
                    HomeScreenActivity.setDisableView();
                    HomeScreenActivity.this.getSupportFragmentManager().beginTransaction().replace(R.id.home_frame, new HomeFragment()).commit();
                    HomeScreenActivity.this.loadtab(1);
                }
            });
            rl_setting.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    new AdsGoogle(HomeScreenActivity.this);
                    AdsGoogle.Interstitial_Show_Counter(HomeScreenActivity.this);
                    HomeScreenActivity.indexScreen = 2;
                    HomeScreenActivity.this.loadtab(2);
                    HomeScreenActivity.setDisableView();
                    // Settings is the only tab that loads its own fragment type.
                    HomeScreenActivity.this.getSupportFragmentManager().beginTransaction().replace(R.id.home_frame, new SettingFragment()).commit();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All three backgrounds get the same filter colour. The chosen tab's icon and label then each
     * take their own selected colour, while the other two get a shared unselected colour. 0 picks
     * rl_fav and 1 picks rl_home; any other value, for example 2 or 5, picks rl_setting. SRC_ATOP
     * paints the colour only where the drawable is already opaque, so shapes keep their outline.
     */
    public void loadtab(int i) {
        if (i == 0) {
            rl_fav.getBackground().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
            rl_home.getBackground().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
            rl_setting.getBackground().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
            img_fav.setColorFilter(Color.parseColor("#278752"), PorterDuff.Mode.SRC_ATOP);
            img_home.setColorFilter(Color.parseColor("#B9B9B9"), PorterDuff.Mode.SRC_ATOP);
            img_setting.setColorFilter(Color.parseColor("#B9B9B9"), PorterDuff.Mode.SRC_ATOP);
            tv_home.setTextColor(Color.parseColor("#B9B9B9"));
            tv_fav.setTextColor(Color.parseColor("#0E8744"));
            tv_setting.setTextColor(Color.parseColor("#B9B9B9"));
        } else if (i == 1) {
            rl_fav.getBackground().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
            rl_home.getBackground().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
            rl_setting.getBackground().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
            img_fav.setColorFilter(Color.parseColor("#B9B9B9"), PorterDuff.Mode.SRC_ATOP);
            img_home.setColorFilter(Color.parseColor("#278752"), PorterDuff.Mode.SRC_ATOP);
            img_setting.setColorFilter(Color.parseColor("#B9B9B9"), PorterDuff.Mode.SRC_ATOP);
            tv_home.setTextColor(Color.parseColor("#0E8744"));
            tv_fav.setTextColor(Color.parseColor("#B9B9B9"));
            tv_setting.setTextColor(Color.parseColor("#B9B9B9"));
        } else {
            rl_fav.getBackground().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
            rl_home.getBackground().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
            rl_setting.getBackground().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
            img_fav.setColorFilter(Color.parseColor("#B9B9B9"), PorterDuff.Mode.SRC_ATOP);
            img_home.setColorFilter(Color.parseColor("#B9B9B9"), PorterDuff.Mode.SRC_ATOP);
            img_setting.setColorFilter(Color.parseColor("#278752"), PorterDuff.Mode.SRC_ATOP);
            tv_home.setTextColor(Color.parseColor("#B9B9B9"));
            tv_fav.setTextColor(Color.parseColor("#B9B9B9"));
            tv_setting.setTextColor(Color.parseColor("#0E8744"));
        }
    }

    /**
     * Cancel only closes the dialog. Quit adds one to the exit counter that onBackPressed reads,
     * then finishAffinity closes this activity and those below it in the task.
     */
    private void showDialogExit() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_exit);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadNativeExit();
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_quit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PreferencesHelper.increaseCountExitApp(HomeScreenActivity.this);
                HomeScreenActivity.this.finishAffinity();
            }
        });
        dialog.show();
    }

    /**
     * Sized to 90% of the screen width, cast down to whole pixels; for example, a 1080 px wide
     * display gives 972 px. The image and button follow the rating bar live, and the rate button
     * sends the user to email or the store page depending on the score.
     */
    private void showDialogRate() {
        final Dialog dialog = new Dialog(this);
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_rating, null, false);
        // FEATURE_NO_TITLE has to be requested before setContentView, or the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.9d), ViewGroup.LayoutParams.WRAP_CONTENT);
        final ImageView icRate = view.findViewById(R.id.icRate);
        final TextView btnNotNow = view.findViewById(R.id.btn_notnow);
        final TextView btnRate = view.findViewById(R.id.btn_rate);
        final RatingBar ratingBar = view.findViewById(R.id.rtb);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            // Floats are compared exactly: each whole rating from 0 to 4 has its own image, and
            // every other value, 5 included, takes the last branch. Any non-zero rating hides the
            // not-now button and changes the button text; going back to 0 restores both.
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (ratingBar.getRating() == 0.0f) {
                    Glide.with(view).load(R.drawable.ic_star_0).into(icRate);
                    btnRate.setText("Rate us");
                    btnNotNow.setVisibility(View.VISIBLE);
                } else if (ratingBar.getRating() == 1.0f) {
                    Glide.with(view).load(R.drawable.ic_star_1).into(icRate);
                    btnRate.setText("Thank you!");
                    btnNotNow.setVisibility(View.GONE);
                } else if (ratingBar.getRating() == 2.0f) {
                    Glide.with(view).load(R.drawable.ic_star_2).into(icRate);
                    btnRate.setText("Thank you!");
                    btnNotNow.setVisibility(View.GONE);
                } else if (ratingBar.getRating() == 3.0f) {
                    Glide.with(view).load(R.drawable.ic_star_3).into(icRate);
                    btnRate.setText("Thank you!");
                    btnNotNow.setVisibility(View.GONE);
                } else if (ratingBar.getRating() == 4.0f) {
                    Glide.with(view).load(R.drawable.ic_star_4).into(icRate);
                    btnRate.setText("Thank you!");
                    btnNotNow.setVisibility(View.GONE);
                } else {
                    Glide.with(view).load(R.drawable.ic_star_5).into(icRate);
                    btnRate.setText("Thank you!");
                    btnNotNow.setVisibility(View.GONE);
                }

            }
        });
        btnNotNow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Declining still counts an exit, moving the counter along the schedule in
                // onBackPressed, and then closes the task just as quitting does.
                PreferencesHelper.increaseCountExitApp(HomeScreenActivity.this);
                dialog.dismiss();
                HomeScreenActivity.this.finishAffinity();
            }
        });
        btnRate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A zero rating only shows a toast. Ratings up to 3 mark the app rated, count an
                // exit and open an email draft. Higher ratings, for example 3.5, mark it rated and
                // open the app's store page.
                if (ratingBar.getRating() == 0.0f) {
                    Toast.makeText(HomeScreenActivity.this, HomeScreenActivity.this.getString(R.string.Please_feedback), Toast.LENGTH_SHORT).show();
                } else if (ratingBar.getRating() <= 3.0d) {

                    PreferencesHelper.forceRated(HomeScreenActivity.this);
                    PreferencesHelper.increaseCountExitApp(HomeScreenActivity.this);
                    // The rating goes into the body as a float, for example "Rate : 2.0", and the
                    // chooser lets the user pick an email app.
                    Uri uri = Uri.parse("mailto:feedback@mail.example?subject=" + "Review for " + HomeScreenActivity.this.getString(R.string.app_name) + "&body=" + HomeScreenActivity.this.getString(R.string.app_name) + "\nVersion : 1.0" + "\nDevice : " + MyHelper.getDeviceName() + "\nRate : " + ratingBar.getRating() + "\nContent: ");
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(uri);
                    HomeScreenActivity.this.startActivity(Intent.createChooser(intent, "Send Email"));
                    dialog.dismiss();
                } else {
                    // Unlike the email path, the store path does not count an exit; both paths set
                    // the rated flag, so later back presses skip the rating schedule.
                    PreferencesHelper.forceRated(HomeScreenActivity.this);
                    HomeScreenActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * The first back press sets it and a Handler clears it 1000 ms later; a second press while it
     * is still true opens the exit dialog.
     */
    private boolean doubleBackToExitPressedOnce = false;

    /**
     * Once the app is rated, two back presses within 1000 ms open the exit prompt. Before that,
     * exit counts 1–4, 6, 8 and 10 show the rating prompt instead. Every other count, including 0
     * and anything above 10, uses the double-press rule.
     */
    public void onBackPressed() {
        // The count only rises through the exit and rating dialogs. So an unrated user at count 6
        // sees the rating dialog on every back press until one of those dialogs increments it,
        // while at count 5 the double-press rule applies.
        int countExitApp = PreferencesHelper.getCountExitApp(this);
        if (PreferencesHelper.isRated(this)) {
            if (this.doubleBackToExitPressedOnce) {
                showDialogExit();
                return;
            }
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, getString(R.string.please_click), Toast.LENGTH_SHORT).show();
            // new Handler() binds to the calling thread's looper, here the main thread, so the
            // reset runs on the same thread that reads the flag.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    HomeScreenActivity.this.doubleBackToExitPressedOnce = false;
                }
            }, 1000);
        } else if (countExitApp == 1 || countExitApp == 2 || countExitApp == 3 || countExitApp == 4 || countExitApp == 6 || countExitApp == 8 || countExitApp == 10) {
            showDialogRate();
        } else if (this.doubleBackToExitPressedOnce) {
            showDialogExit();
        } else {
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, getString(R.string.please_click), Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    HomeScreenActivity.this.doubleBackToExitPressedOnce = false;
                }
            }, 1000);
        }
    }


    /**
     * Does nothing beyond the superclass on resume; the storage access check after returning from
     * settings happens in onActivityResult.
     */
    public void onResume() {
        super.onResume();

    }
}
