/*
 * Binds its two ListViews to the shared adapters held in DownConfig; the adapters hold the data
 * and start the downloads.
 */
package com.solrano.lexundownmanager;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.solrano.lexundownmanager.utils.DownConfig;

/**
 * Shows the download manager's lists: the files being downloaded and those downloaded.
 */
public class DownloadListAct extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapters are taken as they stand; if either is null, its list shows nothing.
		setContentView(R.layout.lexundown_act);
		((ListView) findViewById(R.id.lexundown_loading_list)).setAdapter(DownConfig.dloadingadapter);
		((ListView) findViewById(R.id.lexundown_loaded_list)).setAdapter(DownConfig.dloadedadapter);
	}
}
