/*
 * Reads CPU facts from kernel files. readLine and freq read single-line files, with freq falling
 * back to a default per getter. cpuInfo scans /proc/cpuinfo for the best-ranked key. getCpuTimes
 * samples /proc/stat, and getUsage turns two samples into a percentage, so callers take one
 * sample, wait, then take another.
 */
package com.solrano.lxsystemmanager.util;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * CPU 信息：/proc/cpuinfo 的型号，cpu0 的 cpufreq 文件（频率单位 kHz），/proc/stat 的时间片。
 * 读不到的频率：getCurrentFreq、getMaxFreq、getMinFreq 给 "0"，getCurrentFrequency 给 "N/A"，
 * 其余给 ""。
 */
public class CpuInfo {
	/** cpu0 的调频目录 */
	private static String freqDir = "/sys/devices/system/cpu/cpu0/cpufreq/";

	/** 文件的第一行（去掉首尾空白），读不到时为 null */
	private static String readLine(String path) {
		try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
			String line = reader.readLine();
			return line == null ? null : line.trim();
		} catch (IOException e) {
			return null;
		}
	}

	private static String freq(String name, String unknown) {
		String value = readLine(freqDir + name);
		// An empty first line counts as unreadable, just like a missing file.
		return value == null || value.isEmpty() ? unknown : value;
	}

	/** /proc/cpuinfo 中第一个出现的键的值 */
	private static String cpuInfo(String... keys) {
		try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
			String found = null;
			// Only keys ranked before the current match are tried, so earlier keys win. With
			// ("Hardware", "model name", "Processor"), a "Processor" line sets rank 2, and a later
			// "Hardware" line sets rank 0 and can't be replaced. Repeats of the same key keep the
			// first value.
			int rank = keys.length;
			for (String line; (line = reader.readLine()) != null;) {
				int colon = line.indexOf(':');
				if (colon < 0) {
					continue;
				}
				String key = line.substring(0, colon).trim();
				for (int i = 0; i < rank; i++) {
					// A key with an empty value is skipped, so a later key can still match.
					if (keys[i].equals(key) && line.substring(colon + 1).trim().length() > 0) {
						found = line.substring(colon + 1).trim();
						rank = i;
					}
				}
			}
			return found;
		} catch (IOException e) {
			return null;
		}
	}

	/** 芯片名称 */
	public static String getCpuName() {
		String name = cpuInfo("Hardware", "model name", "Processor");
		// When none of the keys has a value, the build's hardware name is used.
		return name == null ? Build.HARDWARE : name;
	}

	/** 处理器型号 */
	public static String getCpuModel() {
		String model = cpuInfo("Processor", "model name");
		// Falls back to the chip name, which itself falls back to Build.HARDWARE.
		return model == null ? getCpuName() : model;
	}

	public static String getCurrentFreq() {
		return freq("scaling_cur_freq", "0");
	}

	public static String getMaxFreq() {
		return freq("cpuinfo_max_freq", "0");
	}

	public static String getMinFreq() {
		return freq("cpuinfo_min_freq", "0");
	}

	/** 可调的频率，空白分隔 */
	public static String getAvailableFrequencies() {
		return freq("scaling_available_frequencies", "");
	}

	public static String getAvailableFreqs() {
		return getAvailableFrequencies();
	}

	public static String getCurrentFrequency() {
		return freq("scaling_cur_freq", "N/A");
	}

	/** 调频策略 */
	public static String getGovernor() {
		return freq("scaling_governor", "");
	}

	/** 调频驱动 */
	public static String getScalingDriver() {
		return freq("scaling_driver", "");
	}

	/** /proc/stat 的总 CPU 时间与空闲时间（idle + iowait），读不到时为 null */
	public static long[] getCpuTimes() {
		String line = readLine("/proc/stat");
		if (line == null || !line.startsWith("cpu ")) {
			return null;
		}
		// Drops the "cpu " prefix. The remaining fields are jiffy counts: user, nice, system,
		// idle, iowait and so on.
		String[] fields = line.substring(4).trim().split("\\s+");
		long total = 0;
		for (String field : fields) {
			total += Long.parseLong(field);
		}
		// Field 3 is idle and field 4 is iowait, counted only when present.
		long idle = Long.parseLong(fields[3]) + (fields.length > 4 ? Long.parseLong(fields[4]) : 0);
		return new long[] { total, idle };
	}

	/** 两次 getCpuTimes 之间的 CPU 使用率（0..100） */
	public static int getUsage(long[] before, long[] after) {
		// Also returns 0 when no time passed between the samples, so the division below never has
		// a zero denominator.
		if (before == null || after == null || after[0] <= before[0]) {
			return 0;
		}
		long total = after[0] - before[0];
		// Busy share of the elapsed time. Before {1000, 800} and after {1200, 850} give total 200
		// and idle 50, so (200 − 50) × 100 / 200 = 75.
		return (int) ((total - (after[1] - before[1])) * 100 / total);
	}
}
