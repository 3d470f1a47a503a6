/*
 * Seek bar listener that sets the music stream volume straight from the bar's progress and shows
 * it as a percentage of the activity's maxVolume.
 */
package app.action;

import android.media.AudioManager;
import android.widget.SeekBar;

import com.image.video.music.player.umplayer.Activity.VideoViewActivity;

public class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final VideoViewActivity activity;

    public VolumeSeekListener(VideoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Progress is used as a raw stream step. Flag 0 asks for no system volume panel or sound.
        activity.audioManager.setStreamVolume((AudioManager.STREAM_MUSIC),
                progress, 0);
        int value = progress;
        // Integer percentage, for example progress 7 with maxVolume 15 gives 700 / 15 = 46.
        if (progress > 0)
            value = (progress * 100) / activity.maxVolume;
        activity.volumeText.setText("" + (value));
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
