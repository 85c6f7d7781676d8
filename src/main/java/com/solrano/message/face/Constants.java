package com.solrano.message.face;

/** Names of the folders, under the message storage folder, that chat files are kept in. */
public class Constants {
	/** Pictures sent or received. */
	public static final String imageDir = "image";
	/** Videos recorded for sending. */
	public static final String videoDir = "video";
	/** Map snapshots of sent locations. */
	public static final String MAP_DIR = "map";
	/** Voice recordings, sent or received. */
	public static final String voiceDir = "voice";
	/** Files received. */
	public static final String fileDir = "file";
}
