/*
 * Singleton that records voice clips to AMR files and plays clips back, updating views as it goes.
 * Recording and togglePlay each drive a java.util.Timer firing every 100 ms: while recording, each
 * tick posts whole seconds to a Handler that writes them into timeView; during togglePlay
 * playback, each tick advances a CircleProgressBar whose maximum comes from the last recording's
 * tick count. One MediaPlayer field and one timer field are shared by playVoice, togglePlay,
 * stopPlaying and recording, so stopping playback also cancels any recording timer. A recorder
 * must already exist (from initRecorder or an earlier startRecord) before startRecord actually
 * records.
 */
package com.solrano.sendtopic.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.sendtopic.view.CircleProgressBar;
import com.solrano.sjgsparts.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("SimpleDateFormat")
public class VoiceController {
    private MediaPlayer mediaPlayer = null;
    private MediaRecorder mediaRecorder = null;
    /**
     * Created once from the first context passed in; later calls reuse it with that context's
     * cache directory and handler.
     */
    private static VoiceController instance;
    /**
     * Starts empty and is set by playVoice, which compares against it to decide whether a tap
     * stops the current clip.
     */
    private String playingUrl = "";

    public String filePath;// 语音路径
    public TextView timeView;

    private ImageView playingView;

    /**
     * 录下时间，单位是0.1s
     */
    int elapsedTicks = 0;
    /**
     * 播放进度，单位是0.1秒
     */
    int playProgress = 0;

    /**
     * Chosen once in the constructor and ending with a separator, so startRecord can append a file
     * name directly.
     */
    public String cacheDir;
    Context context;

    /**
     * 使用单例模式构造
     *
     * @param context
     * @return
     */
    public static VoiceController getInstance(Context context) {
        // Every call, including the first, clears the tick count and recorded path on the shared
        // instance.
        if (instance == null) {
            instance = new VoiceController(context);
        }
        instance.elapsedTicks = 0;
        instance.filePath = null;
        return instance;
    }

    private VoiceController(Context context) {
        this.cacheDir = getCacheDir(context);
        this.context = context;
        // A Handler built with no looper argument binds to the calling thread's looper, so the
        // first getInstance must run on a thread that has one.
        initHandler();
    }

    /**
     * Expects an AnimationDrawable background; stopping it and selecting frame 0 shows its first
     * frame, and any other background is printed and ignored.
     */
    private void stopAnimation(ImageView voice_view) {
        try {
            ((AnimationDrawable) voice_view.getBackground()).stop();
            ((AnimationDrawable) voice_view.getBackground()).selectDrawable(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by recording and both playback paths; whichever started last owns it, and each stop
     * path cancels it.
     */
    Timer timer;
    TimerTask timerTask;
    Handler handler;

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Sent by the recording timer with whole seconds as obj and shown with an
                    // apostrophe, e.g. 3 becomes "3'".
                    case 0x001:
                        if (timeView != null) {
                            timeView.setText(msg.obj + "'");
                        }
                        break;
                }
            }
        };

    }

    /**
     * Returns the clip's duration in milliseconds, or 0 when the call stops the same clip or
     * preparing throws IOException.
     */
    public int playVoice(String url, ImageView voice_view) {
        int time = 0;
        // A second tap on the same url and view while it plays acts as stop; any other case
        // replaces what is playing.
        if (url.equals(playingUrl) && playingView == voice_view
                && mediaPlayer != null && mediaPlayer.isPlaying()) {
            stopPlaying();
            stopAnimation(voice_view);
            System.out.println("收到停止的消息了啊");
        } else {
            if (mediaPlayer != null) {
                stopAnimation(playingView);
                stopPlaying();
            }
            mediaPlayer = new MediaPlayer();

            // The listener captures this call's view and releases the player itself, leaving
            // mediaPlayer null for the next call.
            mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopAnimation(voice_view);
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            });
            try {
                // Set before setDataSource, so a failed prepare still marks this url and view as
                // current.
                playingView = voice_view;
                playingUrl = url;

                mediaPlayer.setDataSource(url);
                // prepare() is synchronous and blocks the calling thread until the source is
                // ready.
                mediaPlayer.prepare();

                time = mediaPlayer.getDuration();

                mediaPlayer.start();
                try {
                    ((AnimationDrawable) voice_view.getBackground()).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return time;
    }

    /**
     * With a null recorder, startRecord only creates one and shows a message, so calling this
     * first lets the first startRecord record.
     */
    public void initRecorder() {
        if (mediaRecorder == null) {
            try {
                mediaRecorder = new MediaRecorder();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setTimeView(TextView timeView) {
        this.timeView = timeView;
    }

    public void togglePlay(String url, ImageButton view, TextView timeView,
                           CircleProgressBar cpb) {
        // Checks whether anything is playing, not which url, so a tap here also stops playback
        // started by playVoice.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            stopPlaying();
            view.setImageResource(R.drawable.public_sqlt_vioce_icon_play);
            timeView.setText("点击播放");
            if (timer != null) {
                timer.cancel();
            }
            cpb.setProgress(0);
        } else {
            cpb.setVisibility(View.VISIBLE);

            // The maximum is the last recording's ticks minus 3: a 5.3 s recording (53 ticks)
            // gives 50 steps.
            cpb.setMaxProgress(elapsedTicks - 3);
            cpb.setProgress(0);
            playProgress = 0;
            timer = new Timer();
            // Runs on the timer's own thread, first after 100 ms and then every 100 ms, one
            // progress step per tick.
            timerTask = new TimerTask() {

                @Override
                public void run() {
                    playProgress++;
                    cpb.setProgress(playProgress);
                }
            };
            view.setImageResource(R.drawable.public_sqlt_vioce_icon_stop);
            timeView.setText("点击停止");
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            // The completion listener restores the play icon and cancels the timer when the clip
            // ends.
            mediaPlayer
                    .setOnCompletionListener(new PlayCompletionListener(this,
                            view, timeView, cpb));
            try {
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepare();
                mediaPlayer.start();
                // Scheduled only after start succeeds, so on IOException no progress ticks run.
                timer.schedule(timerTask, 100, 100);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 生成当前时间的文件名
     *
     * @return
     */
    public String generateFileName() {
        // The pattern gives a 17-digit timestamp down to milliseconds, with hh as the 12-hour
        // field.
        String curTime = new SimpleDateFormat("yyyyMMddhhmmssSSS")
                .format(new Date());
        return curTime + (int) Math.random();
    }

    public String getCacheDir(Context context) {
        String cacheDir = "";
        if (isSdCardMounted()) {
            // Ends with a separator, as the internal fallback does.
            cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "examplecorp/sjgs/.cache/";
        } else {
            cacheDir = context.getFilesDir().getAbsolutePath() + "/";
        }
        return cacheDir;
    }

    /**
     * 判断sd卡是否已经加载
     *
     * @return
     */
    public boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    public void startRecord() {
        System.out.println(mediaRecorder == null);
        // With no recorder yet, this call only creates one and shows the "recording too short"
        // text; recording starts on the next call.
        if (mediaRecorder == null) {
            try {
                mediaRecorder = new MediaRecorder();
                System.out.println("新建成功");

                timeView.setVisibility(View.VISIBLE);
                timeView.setText("录音时间过短");
            } catch (Exception e) {
                timeView.setVisibility(View.VISIBLE);

                // -10 makes getRecordSeconds return -1 (-10 / 10), marking the recorder as
                // unusable.
                elapsedTicks = -10;
                timeView.setText("当前录音控件不可用");
            }
        } else {
            try {
                timer = new Timer();
                timerTask = new TimerTask() {

                    @Override
                    public void run() {

                        // Posts the seconds before incrementing, so the first tick shows "0'" and
                        // "1'" first appears on the eleventh tick.
                        handler.sendMessage(handler.obtainMessage(0x001,
                                elapsedTicks / 10));
                        elapsedTicks++;
                    }
                };
                elapsedTicks = 0;
                File file = new File(cacheDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                filePath = cacheDir + generateFileName() + ".amr";
                // The recorder left released by stopRecord cannot be configured again, so it is
                // released and replaced by a fresh one.
                mediaRecorder.release();
                mediaRecorder = new MediaRecorder();
                // MediaRecorder needs this order: source, then output format, then file and
                // encoder, then prepare, then start.
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mediaRecorder
                        .setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mediaRecorder.setOutputFile(filePath);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                mediaRecorder.prepare();

                timeView.setVisibility(View.VISIBLE);
                timeView.setText("0'");
                // The timer is scheduled just before start, so the first tick comes about 100 ms
                // into the recording.
                timer.schedule(timerTask, 100, 100);
                mediaRecorder.start();
            } catch (Exception e) {
                // Cancels the timer and releases the recorder; filePath still names the file,
                // which may not have been written.
                stopRecord();
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取录音时长，单位是秒
     *
     * @return
     */
    public int getRecordSeconds() {
        System.out.println("调用返回时间为" + elapsedTicks / 10);
        // Integer division truncates: 47 ticks give 4 seconds.
        return elapsedTicks / 10;
    }

    /**
     * 停止录制，并返回录制的文件路径
     *
     * @return
     */
    public String stopRecord() {
        // stop() throws if recording never started. The exception is caught, and release() still
        // runs in that case. mediaRecorder is never nulled, so the next startRecord() records
        // at once.
        try {
            if (timer != null) {
                timer.cancel();
            }
            System.out.println("录音时间为" + elapsedTicks / 10);
            if (mediaRecorder != null) {
                try {
                    mediaRecorder.stop();
                } finally {
                    mediaRecorder.release();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when getInstance has been called since the last startRecord set the path.
        return filePath;
    }

    public void stopPlaying() {
        // Stops the current clip's animation; the shared timer is cancelled too, which halts
        // recording ticks if a recording is running.
        if (playingView != null) {
            try {
                ((AnimationDrawable) playingView.getBackground()).stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (timer != null) {
            timer.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

}
