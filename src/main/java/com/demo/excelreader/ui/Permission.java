/*
 * Shows a storage permission screen with a switch image and a continue button. Tapping the switch
 * while access is not granted launches a permission request: all-files access on Android 11 and
 * later, read and write storage before that. The result callback sets the switch image and, on
 * denial, shows a dialog that can open the matching system settings page. onResume re-checks the
 * real grant state so the switch turns on after the user returns from settings. The continue
 * button opens HomeScreenActivity whether or not access was granted.
 */
package com.demo.excelreader.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextPaint;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.demo.excelreader.AdsGoogle;
import com.demo.excelreader.R;
import com.demo.excelreader.base.BaseActivity;

import java.util.Map;

public class Permission extends BaseActivity {
    /**
     * An image used as a switch; its drawable reflects permissionGranted.
     */
    ImageView swStore;
    TextView tvGo;
    Dialog dialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        //Ads
        RelativeLayout layoutBanner = findViewById(R.id.banner);
        AdsGoogle adsGoogle = new AdsGoogle(this);
        adsGoogle.Banner_Show(layoutBanner,this);
        AdsGoogle.Interstitial_Show_Counter(this);
        // Must be created before createDialogPermission, which only configures the dialog and
        // requests nothing.
        dialog = new Dialog(this);
        createDialogPermission();

        swStore = findViewById(R.id.swStore);
        tvGo = findViewById(R.id.btnGo);
        // Requests only while not granted; once granted, tapping the switch does nothing.
        swStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!permissionGranted) {
                    requestStorage();
                }
            }
        });
        // Continues to the home screen regardless of the permission state.
        tvGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Permission.this, HomeScreenActivity.class));
                finish();
            }
        });

        // Any exception while styling the title is only logged, and the text keeps its plain
        // colour.
        try {
            TextView textView = findViewById(R.id.tv_start);

            TextPaint paint = textView.getPaint();

            String string = textView.getText().toString();

            float width = paint.measureText(string);

            int[] colours = new int[3];

            colours[0] = Color.parseColor("#D2262B");


            colours[1] = Color.parseColor("#E7373D");

            colours[2] = Color.parseColor("#FF4A50");

            // The gradient runs from (0, 0) to (text width, text size), so the colours cross the
            // measured text diagonally; with null positions the three colours sit at 0, 0.5 and 1,
            // and CLAMP repeats the end colours beyond that range.
            Shader textShader = new LinearGradient(0, 0, width, textView.getTextSize(), colours, null, Shader.TileMode.CLAMP);

            textView.getPaint().setShader(textShader);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Set by the request callback and by updateSwitch; updateSwitch only ever sets it to true.
     */
    boolean permissionGranted = false;
    /**
     * Set true in requestStorage and never cleared; the denial dialog shows only when this flag is
     * set.
     */
    boolean requestedHere = false;
    private final String manageStoragePermission = Manifest.permission.MANAGE_EXTERNAL_STORAGE;
    private final String writeStoragePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final String readStoragePermission = Manifest.permission.READ_EXTERNAL_STORAGE;
    public void requestStorage() {
        requestedHere = true;
        // On Android 11 and later only the all-files permission is requested; older versions ask
        // for both write and read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            permissionsResult.launch(new String[]{manageStoragePermission});
        } else {
            permissionsResult.launch(new String[]{writeStoragePermission, readStoragePermission});
        }

    }
    /**
     * Registered during field initialisation, since registration must happen before the activity
     * starts. Access counts as granted only if the map has entries and every entry is true; an
     * empty map, as from an interrupted request, counts as a denial.
     */
    private ActivityResultLauncher<String[]> permissionsResult = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public void onActivityResult(Map<String, Boolean> isGranted) {

            // The stream check needs API 24, so on older devices the callback leaves the state and
            // switch unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                if (!isGranted.isEmpty() && isGranted.entrySet().stream().allMatch(it -> it.getValue())) {
                    // Every permission granted
                    permissionGranted = true;
                    swStore.setImageResource(R.drawable.switch_on);
                } else {
                    // At least one permission denied
                    permissionGranted = false;
                    swStore.setImageResource(R.drawable.switch_off);
                    if (requestedHere) {
                        dialog.show();
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                dialog.dismiss();
                            }
                        });
                    }
                }
            }
        }
    });
    /**
     * requestWindowFeature has to run before setContentView adds content, which is why the title
     * is removed first.
     */
    private void createDialogPermission() {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_permission_app);
        dialog.setCanceledOnTouchOutside(false);


        // "Not now" just closes the dialog, and the switch stays off.
        dialog.findViewById(R.id.btnNotNow).setOnClickListener(view -> dialog.dismiss());
        dialog.findViewById(R.id.btnSubmit).setOnClickListener(view -> {
            //Allow permission in the settings.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
            else {
                if (!Environment.isExternalStorageManager()) {//If permission not granted
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));

                    if (intent.resolveActivity(getPackageManager()) != null)
                        startActivity(intent);

                }
            }
            // Dismissed in every branch, whether or not a settings page was opened.
            dialog.dismiss();
        });
    }
    /**
     * Can only turn the switch on; if access was revoked, the flag and image keep their earlier
     * values.
     */
    private void updateSwitch(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {//If permission granted
                permissionGranted = true;
                swStore.setImageResource(R.drawable.switch_on);
            }
        }else {
            if (ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED&&ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED){
                permissionGranted = true;
                swStore.setImageResource(R.drawable.switch_on);
            }
        }
    }

    /**
     * Runs on each return to the screen, including from the settings pages opened by the dialog,
     * so a grant made there appears right away.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateSwitch();
    }


}
