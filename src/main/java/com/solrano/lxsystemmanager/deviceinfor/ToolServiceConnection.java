package com.solrano.lxsystemmanager.deviceinfor;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.app.common.log.LogUtil;
import com.solrano.lxsystemmanager.service.IToolService;

/**
 * DynamicFragment's connection to ToolService: once connected, its callback is registered. A
 * connection without the service's interface (a null binder) leaves the screen without reports.
 */
class ToolServiceConnection implements ServiceConnection {
	final DynamicFragment fragment;

	ToolServiceConnection(DynamicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		if (!(service instanceof IToolService)) {
			LogUtil.e("toolservice connected without its interface");
			return;
		}
		fragment.toolService = (IToolService) service;
		try {
			fragment.toolService.registerCallback(fragment.callback);
		} catch (RemoteException e) {
			LogUtil.e("register toolservice callback error, msg " + e.toString());
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		fragment.toolService = null;
	}
}
