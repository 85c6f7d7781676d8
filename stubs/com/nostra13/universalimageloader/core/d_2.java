/*
 * Stand-in for the obfuscated name under which the message part uses Universal Image Loader's
 * DisplayImageOptions (com.nostra13.universalimageloader.core.d in the shrunk app). The served
 * 1.9.5 jar does not hold that name, so this wraps the jar's real options; it is built by e_2.c().
 */
package com.nostra13.universalimageloader.core;

public final class d_2 {
	private final DisplayImageOptions options;

	d_2(DisplayImageOptions options) {
		this.options = options;
	}

	/** The real options of o, or null (the loader's defaults) when o is null. */
	static DisplayImageOptions real(d_2 o) {
		return o == null ? null : o.options;
	}
}
