package com.solrano.lexundownmanager.utils;

import com.solrano.lexundownmanager.adapter.dloadedAdapter;
import com.solrano.lexundownmanager.adapter.dloadingAdapter;
import com.solrano.lexundownmanager.bean.CDFile;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * The download manager's state, set by CDownload.initDownLoad: the save path, the thread pool, the
 * downloading and downloaded lists and the adapters that show them.
 */
public class DownConfig {
	public static String savePath = "";
	public static ExecutorService pool;
	public static List<CDFile> listDownloading;
	public static List<CDFile> listDownloaded;
	public static dloadingAdapter dloadingadapter;
	public static dloadedAdapter dloadedadapter;
}
