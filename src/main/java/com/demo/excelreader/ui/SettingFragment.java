/*
 * Shows the settings screen, where the language, share, rate and policy rows each start an
 * activity through an intent. The locale is applied in onCreate before the view is inflated and
 * the rows are bound in init. Sharing is guarded by isSharing, which the share tap sets and
 * onResume clears, so only one chooser starts until the fragment comes back to the foreground. The
 * share tap also sets the static checkAdsResume flag, which this class never clears.
 */
package com.demo.excelreader.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.demo.excelreader.R;
import com.demo.excelreader.utils.SystemUtil;

public class SettingFragment extends Fragment {
    private TextView send_feedback, cancel_feedback, tv_ver;
    private EditText edt_feedback;
    private RelativeLayout rl_language, rl_share, rl_rate_app, rl_policy;

    /**
     * Set when a share chooser is started and cleared in onResume, so taps made before the user
     * returns are ignored.
     */
    boolean isSharing = false;
    /**
     * Static, so every instance shares one value, and nothing in this class resets it to false.
     */
    public static Boolean checkAdsResume = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before the superclass setup and before onCreateView inflates the layout.
        SystemUtil.setLocale(requireContext());
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        // Called only after init has bound the rows and their listeners.
        HomeScreenActivity.setEnableView();
    }

    private void init(View view) {
        tv_ver = view.findViewById(R.id.tv_ver);
        rl_language = view.findViewById(R.id.rl_language);
        rl_share = view.findViewById(R.id.rl_share);
        rl_rate_app = view.findViewById(R.id.rl_rate_app);
        rl_policy = view.findViewById(R.id.rl_policy);
        // The version label is the localized "Version" string followed by fixed text, not a value
        // read from the package.
        tv_ver.setText(getString(R.string.Version) + " " + "1.0");
        rl_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(requireContext(), LanguageActivity.class));
            }
        });

        rl_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounces double taps: a second tap before onResume does nothing.
                if (isSharing) return;
                isSharing = true;
                checkAdsResume = true;

                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Download application :https://play.google.com/store/apps/details?id=" + requireContext().getPackageName());
                startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });

        rl_rate_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first intent is limited to the store app's package, and startActivity throws
                // if no activity matches it. The catch then sends the same link without a package,
                // so any app that handles the link, such as a browser, can open it.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + requireContext().getPackageName()));
                    intent.setPackage("com.android.vending");
                    startActivity(intent);
                } catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + requireContext().getPackageName())));
                }
            }
        });

        rl_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent policy = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com"));
                startActivity(policy);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from the chooser or the target app re-enables the share row.
        isSharing = false;
    }
}
