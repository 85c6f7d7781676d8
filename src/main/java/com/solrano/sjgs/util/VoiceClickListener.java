/*
 * Plays the voice file whose URL is the clicked button's tag. Playback goes through the shared
 * VoicePlayer, which is given the button's animation image and download-progress view.
 */
package com.solrano.sjgs.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.solrano.sjgs.R;

class VoiceClickListener implements View.OnClickListener {
    private final Context context;

    VoiceClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View view) {

        String tag = (String)view.getTag();
        if (tag != null) {
            View voice_process = view.findViewById(R.id.record_down_process);
            ImageView voice_img = (ImageView)view.findViewById(R.id.record_amin_imgview);

            // Playback starts only when the animation image is found inside the clicked view. The
            // progress view may be null.
            if(voice_img != null)
              VoicePlayer.getInstance(context).setAnimView(voice_img).setProgressView(voice_process).play(tag);
        }
    }
}
