/*
 * Reads a whole audio file into memory, walks it frame by frame and records each frame's byte
 * offset. A range of frames can then be copied straight out of the original file without decoding.
 * create picks the parser by extension, readMp3 or readAmr fill frameOffsets through addFrame
 * while reporting progress, and writeFile uses getSeekableFrameOffset to turn frame numbers into
 * byte positions. writeFile rereads file, so the source must not shrink between create and
 * writeFile.
 */
package com.solrano.lxsystemmanager.sound;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 一个音频文件的帧：按扩展名读 MP3（MPEG 音频帧）或 AMR-NB（"#!AMR\n" 加帧），记下每帧在文件里的位置，
 * 剪辑时把一段帧原样写进新文件。
 */
public class SoundFile {
	/** 读文件时报进度（0 到 1）；返回 false 就停下 */
	public interface ProgressListener {
		boolean reportProgress(double fractionComplete);
	}

	private static final byte[] AMR_MAGIC = { '#', '!', 'A', 'M', 'R', '\n' };
	// 各帧类型（TOC 字节的 FT）的帧长，含 TOC 字节：0..7 为 4.75 到 12.2 kbit/s，8 为 SID，其余只有 TOC
	private static final int[] AMR_FRAME_SIZES = { 13, 14, 16, 18, 20, 21, 27, 32, 6, 1, 1, 1, 1, 1, 1, 1 };
	// MPEG Layer III 码率（kbit/s），按码率索引：MPEG-1 一行，MPEG-2 与 2.5 一行
	private static final int[][] MP3_BITRATES = {
			{ 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 },
			{ 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 } };
	// 采样率，按版本位（0 MPEG-2.5，2 MPEG-2，3 MPEG-1）与采样率索引
	private static final int[][] MP3_SAMPLE_RATES = { { 11025, 12000, 8000 }, null,
			{ 22050, 24000, 16000 }, { 44100, 48000, 32000 } };

	private final File file;
	private String filetype;
	private int sampleRate;
	private int samplesPerFrame;
	private int numFrames;
	/**
	 * Sum of the bits of every frame. getAvgBitrateKbps combines it with numFrames,
	 * samplesPerFrame and sampleRate.
	 */
	private long bitsTotal;
	// 第 i 帧的起点；最后一项是最后一帧的终点
	private int[] frameOffsets = new int[1024];

	private SoundFile(File file) {
		this.file = file;
	}

	/**
	 * 读入文件；扩展名不是 .mp3 或 .amr、没有一帧可读时抛 IOException。listener 叫停时返回 null。
	 */
	public static SoundFile create(String fileName, ProgressListener listener) throws IOException {
		File file = new File(fileName);
		// The extension match is case-insensitive, so SONG.MP3 is parsed as MP3.
		String lower = fileName.toLowerCase();
		SoundFile sound = new SoundFile(file);
		byte[] data = readAll(file);
		boolean keepGoing;
		if (lower.endsWith(".mp3")) {
			keepGoing = sound.readMp3(data, listener);
		} else if (lower.endsWith(".amr")) {
			keepGoing = sound.readAmr(data, listener);
		} else {
			throw new IOException("不支持的音频格式：" + file.getName());
		}
		// A stop from the listener is checked before the empty check, so a cancelled read returns
		// null rather than throwing.
		if (!keepGoing) {
			return null;
		}
		if (sound.numFrames == 0) {
			throw new IOException("无法读取音频文件：" + file.getName());
		}
		return sound;
	}

	private static byte[] readAll(File file) throws IOException {
		RandomAccessFile in = new RandomAccessFile(file, "r");
		try {
			// The whole file is loaded into one array sized from its length cast to int.
			byte[] data = new byte[(int) in.length()];
			in.readFully(data);
			return data;
		} finally {
			in.close();
		}
	}

	private boolean readMp3(byte[] data, ProgressListener listener) {
		filetype = "MP3";
		int pos = 0;
		// ID3v2 标签：10 字节头，长度为 4 个 7 位字节
		if (data.length >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
			// The tag size is a syncsafe integer of four bytes with 7 bits each. For example,
			// bytes 00 00 02 01 give 2*128 + 1 = 257, so the frame search starts at offset 267.
			pos = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f));
		}
		// A header needs four bytes, so fewer bytes left ends the scan.
		while (pos + 4 <= data.length) {
			// Each byte is masked with 0xff so that sign extension does not corrupt the big-endian
			// header.
			int header = (data[pos] & 0xff) << 24 | (data[pos + 1] & 0xff) << 16 | (data[pos + 2] & 0xff) << 8 | (data[pos + 3] & 0xff);
			int version = header >>> 19 & 3;
			int layer = header >>> 17 & 3;
			int bitrateIndex = header >>> 12 & 15;
			int rateIndex = header >>> 10 & 3;
			// 帧同步 11 位全 1；只认 Layer III（层位 01），跳过保留的版本、码率与采样率
			if ((header & 0xffe00000) != 0xffe00000 || version == 1 || layer != 1
					|| bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
				// When the bytes are not a usable header, the scan moves on by one byte. This also
				// steps over any bytes between frames.
				pos++;
				continue;
			}
			// Version 3 (MPEG-1) uses row 0, and versions 0 and 2 use row 1. Version 1 was already
			// rejected, so the null row of MP3_SAMPLE_RATES is never read.
			int bitrate = MP3_BITRATES[version == 3 ? 0 : 1][bitrateIndex];
			int rate = MP3_SAMPLE_RATES[version][rateIndex];
			int padding = header >>> 9 & 1;
			// MPEG-1 每帧 1152 个样本，MPEG-2/2.5 每帧 576 个
			int samples = version == 3 ? 1152 : 576;
			// The frame length in bytes is samples/8 * bitrate / rate + padding. For example,
			// MPEG-1 at 128 kbit/s and 44100 Hz gives 144*128000/44100 = 417, or 418 with padding.
			int length = samples / 8 * bitrate * 1000 / rate + padding;
			// A truncated last frame ends the scan and is not counted.
			if (pos + length > data.length) {
				break;
			}
			// Sample rate and frame size come from the first valid frame only; later frames are
			// not checked against them.
			if (numFrames == 0) {
				sampleRate = rate;
				samplesPerFrame = samples;
			}
			// Bits per frame are bitrate times frame duration. For the example above,
			// 128000*1152/44100 = 3343.
			addFrame(pos, length, bitrate * 1000L * samples / rate);
			pos += length;
			// Progress is reported after every 100th frame, as the fraction of bytes reached.
			if (numFrames % 100 == 0 && listener != null && !listener.reportProgress((double) pos / data.length)) {
				return false;
			}
		}
		// A final 1.0 report is made after the full scan, and its answer still decides whether
		// create returns null.
		return listener == null || listener.reportProgress(1.0);
	}

	private boolean readAmr(byte[] data, ProgressListener listener) {
		filetype = "AMR";
		// AMR-NB is fixed at 8000 Hz and 160 samples (20 ms) per frame.
		sampleRate = 8000;
		samplesPerFrame = 160;
		for (int i = 0; i < AMR_MAGIC.length; i++) {
			if (data.length <= i || data[i] != AMR_MAGIC[i]) {
				// Missing or wrong magic returns true with no frames. create then throws that the
				// file is unreadable, rather than returning null.
				return true;
			}
		}
		int pos = AMR_MAGIC.length;
		while (pos < data.length) {
			// The frame type is bits 3 to 6 of the TOC byte. For example, TOC 0x3C gives type 7
			// and a 32-byte frame; the & 15 also removes the sign bits of a negative byte.
			int length = AMR_FRAME_SIZES[data[pos] >> 3 & 15];
			if (pos + length > data.length) {
				break;
			}
			// Bits are counted for the whole frame, TOC byte included.
			addFrame(pos, length, length * 8L);
			pos += length;
			// Progress is reported after every 500th frame.
			if (numFrames % 500 == 0 && listener != null && !listener.reportProgress((double) pos / data.length)) {
				return false;
			}
		}
		return listener == null || listener.reportProgress(1.0);
	}

	private void addFrame(int offset, int length, long bits) {
		// Two slots are needed: the frame's start and its end.
		if (numFrames + 2 > frameOffsets.length) {
			int[] larger = new int[frameOffsets.length * 2];
			System.arraycopy(frameOffsets, 0, larger, 0, frameOffsets.length);
			frameOffsets = larger;
		}
		frameOffsets[numFrames] = offset;
		// The next addFrame overwrites this slot with the next frame's start, so only the last
		// entry is a true end. Bytes skipped between MP3 frames therefore fall inside the earlier
		// frame's range.
		frameOffsets[numFrames + 1] = offset + length;
		numFrames++;
		bitsTotal += bits;
	}

	public String getFiletype() {
		return filetype;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	public int getSamplesPerFrame() {
		return samplesPerFrame;
	}

	public int getNumFrames() {
		return numFrames;
	}

	/** 平均码率：各帧的位数之和除以时长 */
	public int getAvgBitrateKbps() {
		long samples = (long) numFrames * samplesPerFrame;
		// bitsTotal*sampleRate/samples is bits per second, and /1000 turns it into kbit/s. For
		// example, 100 MP3 frames of 3343 bits at 44100 Hz give 334300*44100/115200/1000 = 127.
		return samples == 0 ? 0 : (int) (bitsTotal * sampleRate / samples / 1000);
	}

	/** 第 frame 帧在文件中的字节位置；frame 为帧数时是最后一帧的终点 */
	public int getSeekableFrameOffset(int frame) {
		// The frame is clamped to 0..numFrames, so a negative frame maps to the first frame's
		// start and a frame past the end maps to the last frame's end.
		return frameOffsets[Math.max(0, Math.min(frame, numFrames))];
	}

	/** 把从 startFrame 起的 frameCount 帧写进 out（AMR 先写 "#!AMR\n"） */
	public void writeFile(File out, int startFrame, int frameCount) throws IOException {
		int start = getSeekableFrameOffset(startFrame);
		// Clamping shortens a range that runs past the end to the last frame. A frameCount of 0
		// gives start == end, so only the AMR magic, if any, is written.
		int end = getSeekableFrameOffset(startFrame + frameCount);
		RandomAccessFile in = new RandomAccessFile(file, "r");
		FileOutputStream os;
		try {
			// If the output cannot be opened, the input is closed before rethrowing, because the
			// finally block below has not been entered yet.
			os = new FileOutputStream(out);
		} catch (IOException e) {
			in.close();
			throw e;
		}
		try {
			if ("AMR".equals(filetype)) {
				// The new AMR file needs the magic at its start, because the copied frames come
				// from after the original header.
				os.write(AMR_MAGIC);
			}
			byte[] buffer = new byte[8192];
			in.seek(start);
			// Copies in chunks of at most 8192 bytes until the byte count from the frame offsets
			// is used up.
			for (int left = end - start; left > 0;) {
				int n = in.read(buffer, 0, Math.min(buffer.length, left));
				// Reaching end of file before that count means the source shrank since create,
				// which is reported as an IOException.
				if (n < 0) {
					throw new IOException("文件已改变：" + file.getName());
				}
				os.write(buffer, 0, n);
				left -= n;
			}
		} finally {
			// Both streams are closed whether the copy succeeded or threw.
			os.close();
			in.close();
		}
	}
}
