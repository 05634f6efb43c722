/*
 * Empty bodies throughout; the interstitial call is static.
 */
package com.demo.excelreader;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * Stand-in for the ad service, which is not rebuilt here: it shows no banner and no
 * interstitial, and leaves every screen usable.
 */
public class AdsGoogle {
    public AdsGoogle(Activity activity) {
    }

    public void Banner_Show(RelativeLayout banner, Activity activity) {
    }

    public static void Interstitial_Show_Counter(Activity activity) {
    }
}
