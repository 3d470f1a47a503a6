/*
 * Seek bar listener for the video player. Each time the user drags the bar, it seeks the player's
 * video view to that millisecond offset and writes the formatted time into two text views. It
 * briefly shows the seek overlay and icon, then hides them, along with the info overlay, 200 ms
 * later.
 */
package app.action;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;

import com.image.video.music.player.umplayer.Activity.VideoViewActivity;

public class VideoSeekTimeListener implements SeekBar.OnSeekBarChangeListener {
    public final VideoViewActivity activity;
    /**
     * Last user-chosen offset in milliseconds, kept in step with activity.seekTime.
     */
    public int position = 0;

    public VideoSeekTimeListener(VideoViewActivity activity) {
        this.activity = activity;
    }


    @Override
    @SuppressLint("DefaultLocale")
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Changes made by code, such as progress updates during playback, are ignored, so only
        // user drags seek.
        if (activity.videoView!=null && fromUser) {
            activity.seekTime = position = progress;
            activity.videoView.seekTo(position);
            double time = activity.seekTime;
            // Example: 3,725,000 ms gives hr 1, min 2 and sec 5, so the text is "01:02:05". For
            // 65,000 ms, hr is 0, so the shorter form gives "01:05".
            int hr = (int) (time / 3600000);
            int min = (int) (time % 3600000 / 60000);
            int sec = (int) (time % 60000 / 1000);
            String aTime = "";
            if (hr > 0) {
                aTime = String.format("%02d:%02d:%02d", hr, min, sec);
            } else {
                aTime = String.format("%02d:%02d", min, sec);
            }
            activity.currentTimeText.setText(aTime);
            activity.seekTimeText.setText(aTime);
            activity.seekTimeText.setVisibility(View.VISIBLE);
            activity.seekOverlay.setVisibility(View.VISIBLE);
            activity.seekIcon.setVisibility(View.VISIBLE);
            // Every drag step posts its own hide task, so the overlays vanish 200 ms after the
            // last step. The no-argument Handler posts to the looper of this UI thread.
            new Handler().postDelayed(() -> {
                activity.seekTimeText.setVisibility(View.INVISIBLE);
                activity.seekOverlay.setVisibility(View.INVISIBLE);
                activity.seekIcon.setVisibility(View.INVISIBLE);
                activity.infoOverlay.setVisibility(View.INVISIBLE);
            }, 200);
        }
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {

    }


    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {

    }
}
