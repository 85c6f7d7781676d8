package com.solrano.lxsystemmanager.deviceinfor;

/**
 * Hands ToolService's reports to DynamicFragment's handler: 1 CPU (arg1), 2 memory (arg1), 3 the
 * memory history, 4 the CPU history (obj, int[]); the texts go to cpuInfo and memoryInfo.
 */
class ToolServiceCallback extends ToolServiceCallbackStub {
	final DynamicFragment fragment;

	ToolServiceCallback(DynamicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCpuChanged(int percent, String info) {
		fragment.cpuInfo = info;
		fragment.handler.obtainMessage(1, percent, 0).sendToTarget();
	}

	@Override
	public void onMemoryChanged(int percent, String info) {
		fragment.memoryInfo = info;
		fragment.handler.obtainMessage(2, percent, 0).sendToTarget();
	}

	@Override
	public void onCpuHistory(int[] percents) {
		fragment.handler.obtainMessage(4, percents).sendToTarget();
	}

	@Override
	public void onMemoryHistory(int[] percents) {
		fragment.handler.obtainMessage(3, percents).sendToTarget();
	}
}
