package com.solrano.lxsystemmanager.deviceinfor;

import android.view.View;

/**
 * A tap on a chart shows the latest CPU and memory texts again.
 */
class CpuChartClickListener implements View.OnClickListener {
	final DynamicFragment fragment;

	CpuChartClickListener(DynamicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.showCpuInfo();
		fragment.showMemoryInfo();
	}
}
