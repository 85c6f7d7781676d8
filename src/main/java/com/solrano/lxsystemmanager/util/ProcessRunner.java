/*
 * Runs a shell command through a configurable shell binary and returns its merged output. A single
 * static instance, "su" by default, is shared through get, and setRunner replaces it for every
 * later caller. run blocks until the process exits.
 */
package com.solrano.lxsystemmanager.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 以 root 身份执行 shell 命令（手机上为 su -c）。RootUtil 与 DalvikCacheUtil 都经它执行；
 * setRunner 换成别的执行方式（如不经 su 的 sh）。
 */
public class ProcessRunner {
	private static ProcessRunner runner = new ProcessRunner("su");

	private final String shell;

	public ProcessRunner(String shell) {
		this.shell = shell;
	}

	public static ProcessRunner get() {
		return runner;
	}

	public static void setRunner(ProcessRunner newRunner) {
		runner = newRunner;
	}

	/** 命令的标准输出；启动不了或退出码非 0 时为 null */
	public String run(String command) {
		Process process = null;
		try {
			// Merges stderr into stdout so one read loop drains both and the child can't stall on
			// an unread pipe.
			process = new ProcessBuilder(shell, "-c", command).redirectErrorStream(true).start();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream in = process.getInputStream();
			byte[] buffer = new byte[4096];
			// The output is read to the end before waitFor, so the process can't block on a full
			// output pipe.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			// Only exit code 0 returns the output, decoded as UTF-8.
			return process.waitFor() == 0 ? out.toString("UTF-8") : null;
		} catch (Exception e) {
			return null;
		} finally {
			if (process != null) {
				// The process is destroyed on every path, including errors.
				process.destroy();
			}
		}
	}
}
