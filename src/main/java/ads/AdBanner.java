/*
 * Builds a standard-size banner AdView in code, attaches it to the caller's RelativeLayout and
 * starts one ad load; the constructor keeps no reference to the view.
 */
package ads;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Puts a banner at the bottom of the given layout and loads an ad into it.
 */
public class AdBanner {

    public AdBanner(Activity activity, RelativeLayout layout) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // With wrap-sized params, these two rules pin the banner to the bottom edge and centre it
        // across the width.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.addView(adView, params);

        adView.loadAd(new AdRequest.Builder().build());
    }
}
