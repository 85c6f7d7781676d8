package com.solrano.lxsystemmanager.util;

/** root 权限 */
public class RootUtil {
	/** 能以 root 执行命令 */
	public static boolean hasRoot() {
		return ProcessRunner.get().run("true") != null;
	}
}
