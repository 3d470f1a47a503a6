package app.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.LinearLayout;

import com.google.android.gms.ads.BannerAdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeAdView;

/**
 * The app's ads: one shared interstitial, banners and the native ad, all from the ad SDK stand-in.
 */
public class AdManager {
    public static InterstitialAd interstitialAd;
    public static boolean adLoaded;

    /**
     * With show true, shows a loaded interstitial and returns true. Otherwise requests one when
     * none is loaded and the network is available, and returns false.
     */
    public static boolean showInterstitialAd(Activity activity, boolean show) {
        if (show && interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            return true;
        }
        if ((interstitialAd == null || !interstitialAd.isLoaded()) && isNetworkAvailable(activity)) {
            if (interstitialAd == null) {
                interstitialAd = new InterstitialAd();
            }
            interstitialAd.load();
        }
        return false;
    }

    public static void loadBannerAd(Activity activity, LinearLayout layout) {
        layout.addView(new BannerAdView(activity));
    }

    /**
     * Loads the native ad, sets adLoaded and shows it in layout unless layout is null. The flag
     * (every caller passes true) is not used.
     */
    public static void loadNativeAd(Activity activity, LinearLayout layout, boolean flag) {
        NativeAdView nativeAd = new NativeAdView(activity);
        nativeAd.load(() -> {
            adLoaded = true;
            if (layout != null) {
                layout.addView(nativeAd);
            }
        });
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
