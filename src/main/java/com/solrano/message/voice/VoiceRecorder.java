/*
 * Keeps one recording take's state (the active MediaRecorder, the output path and the measured
 * length) behind synchronized methods of a per-application singleton. The path is chosen lazily
 * and survives stop, so the finished file can still be read; only reset or discard clear it, and
 * discard also deletes the file. startRecording zeroes duration before each take, and stop
 * measures it from the elapsed-realtime clock rather than from the file.
 */
package com.solrano.message.voice;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;

import com.solrano.common.util.NameGenerator;
import com.solrano.message.face.Constants;
import com.solrano.message.util.MessageUtils;

import java.io.File;

/**
 * 录语音（Android 的 MediaRecorder，AMR）：prepare 备好下一段的文件（聊天文件目录的 voice 下），
 * startRecording 开始，stop 停下；getDuration（毫秒）、getFileLength、getFilePath 给出录好的一段。reset 之后
 * 下一段录到新文件（录好的留着，已发出），discard 删掉录好的。整个应用一个实例（应用换了时重新建立）。
 */
public class VoiceRecorder {
	private static VoiceRecorder instance;

	private final Context context;
	private MediaRecorder recorder;
	private String path;
	private long startTime;
	private long duration;

	private VoiceRecorder(Context context) {
		this.context = context;
	}

	public static synchronized VoiceRecorder getInstance(Context context) {
		// Falls back to the given context when it has no application context; the identity
		// comparison means a different application context builds a fresh instance and drops the
		// old one's state.
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.context != app) {
			instance = new VoiceRecorder(app);
		}
		return instance;
	}

	/** 备好下一段的文件路径（已备好时不变） */
	public synchronized void prepare() {
		if (path == null) {
			File dir = new File(MessageUtils.getStorageDir(context), Constants.voiceDir);
			dir.mkdirs();
			path = new File(dir, NameGenerator.newName() + ".amr").getAbsolutePath();
		}
	}

	/** 开始录；已在录时不变。录不了时什么也不录（getFileLength 为 0）。 */
	@SuppressWarnings("deprecation")
	public synchronized void startRecording() {
		if (recorder != null) {
			return;
		}
		prepare();
		duration = 0;
		MediaRecorder r = new MediaRecorder();
		try {
			r.setAudioSource(MediaRecorder.AudioSource.MIC);
			r.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			r.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			r.setOutputFile(path);
			r.prepare();
			r.start();
			// recorder is assigned only after start succeeds, so a failed setup leaves it null and
			// a later stop does nothing.
			recorder = r;
			startTime = SystemClock.elapsedRealtime();
		} catch (Exception e) {
			e.printStackTrace();
			r.release();
		}
	}

	/** 停下录音；录了多久记入 getDuration */
	public synchronized void stop() {
		if (recorder == null) {
			return;
		}
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// 太短，没有录到东西
		}
		// Release runs even when stop threw, so the native recorder is freed either way.
		recorder.release();
		recorder = null;
		duration = SystemClock.elapsedRealtime() - startTime;
	}

	/** 录好的一段的时长（毫秒） */
	public synchronized long getDuration() {
		return duration;
	}

	/** 录好的文件的字节数 */
	public synchronized long getFileLength() {
		return path == null ? 0 : new File(path).length();
	}

	public synchronized String getFilePath() {
		return path;
	}

	/** 录好的一段已用掉：下一段录到新文件 */
	public synchronized void reset() {
		stop();
		path = null;
		duration = 0;
	}

	/** 删掉录好的一段 */
	public synchronized void discard() {
		stop();
		if (path != null) {
			new File(path).delete();
		}
		path = null;
		duration = 0;
	}
}
