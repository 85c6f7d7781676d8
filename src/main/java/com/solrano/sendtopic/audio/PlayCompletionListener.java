/*
 * Completion listener set by VoiceController.togglePlay: when playback ends it puts back the play
 * icon, shows the tap-to-play text, zeroes the circular progress and cancels the controller's
 * progress timer.
 */
package com.solrano.sendtopic.audio;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solrano.sendtopic.view.CircleProgressBar;
import com.solrano.sjgsparts.R;

class PlayCompletionListener implements OnCompletionListener {
    final VoiceController owner;
    private final ImageButton playButton;
    private final TextView timeView;
    private final CircleProgressBar progressBar;

    PlayCompletionListener(VoiceController voiceController, ImageButton view,
                           TextView timeView, CircleProgressBar cpb) {
        owner = voiceController;
        playButton = view;
        this.timeView = timeView;
        progressBar = cpb;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playButton.setImageResource(R.drawable.public_sqlt_vioce_icon_play);
        timeView.setText("点击播放");
        progressBar.setProgress(0);
        // owner.timer is read at completion time, so this cancels whichever timer togglePlay last
        // created.
        owner.timer.cancel();
    }
}
