package com.image.video.music.player.umplayer.Activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.AdManager;

import com.image.video.music.player.umplayer.R;

/**
 * The more-apps screen opened by the gift buttons: a title, a back button and the native ad.
 */
public class MoreAppActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        AdHelper.onBack();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_app);

        findViewById(R.id.back).setOnClickListener(view -> onBackPressed());
        AdManager.loadNativeAd(this, (LinearLayout) findViewById(R.id.nativeAdContainer), true);
    }
}
