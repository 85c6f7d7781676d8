/*
 * Fills public fields for one audio file in the constructor. The title first comes from the file
 * name, then one MediaStore row matching the exact path overwrites each non-empty column. Fields
 * with no value keep their defaults: "" for text and -1 for the year.
 */
package com.solrano.lxsystemmanager.util;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;

/**
 * 从媒体库读一首歌的标题、歌手、专辑、流派与年份（按文件路径查）；媒体库里没有这首时，标题是去掉扩展名的文件名。
 */
public class SongMetadataReader {
	public String mTitle;
	public String mArtist = "";
	public String mAlbum = "";
	public String mGenre = "";
	/**
	 * -1 stands for no known year.
	 */
	public int mYear = -1;

	public SongMetadataReader(Activity activity, String filename) {
		String name = new File(filename).getName();
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps a name like ".ogg" whole, while "ring.mp3" becomes "ring".
		mTitle = dot > 0 ? name.substring(0, dot) : name;
		Cursor cursor = activity.getContentResolver().query(
				MediaStore.Audio.Media.getContentUriForPath(filename), null,
				MediaStore.MediaColumns.DATA + " = ?", new String[] { filename }, null);
		if (cursor == null) {
			return;
		}
		try {
			if (cursor.moveToFirst()) {
				mTitle = read(cursor, MediaStore.MediaColumns.TITLE, mTitle);
				mArtist = read(cursor, MediaStore.Audio.AudioColumns.ARTIST, mArtist);
				mAlbum = read(cursor, MediaStore.Audio.AudioColumns.ALBUM, mAlbum);
				mGenre = read(cursor, "genre", mGenre);
				// The fallback is null here so that a missing year leaves mYear at -1.
				String year = read(cursor, MediaStore.Audio.AudioColumns.YEAR, null);
				// Only an all-digit value is parsed; anything else keeps -1.
				if (year != null && year.matches("\\d+")) {
					mYear = Integer.parseInt(year);
				}
			}
		} finally {
			cursor.close();
		}
	}

	private static String read(Cursor cursor, String column, String fallback) {
		int index = cursor.getColumnIndex(column);
		String value = index < 0 ? null : cursor.getString(index);
		// A missing column or an empty value keeps the fallback.
		return value == null || value.length() == 0 ? fallback : value;
	}
}
