package com.solrano.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies a file to another path. */
public class FileCopier {
	/**
	 * Copies from into to, replacing it. True when done (a copy onto the same file does nothing); on
	 * failure a partly written target is removed and false is returned.
	 */
	public static boolean copy(String from, String to) {
		if (from == null || to == null) {
			return false;
		}
		File source = new File(from);
		File target = new File(to);
		if (!source.isFile()) {
			return false;
		}
		try {
			if (source.getCanonicalPath().equals(target.getCanonicalPath())) {
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(source);
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			out.close();
			out = null;
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignored) {
				}
				out = null;
			}
			target.delete();
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignored) {
				}
			}
		}
	}
}
