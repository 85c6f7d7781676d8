package com.solrano.lxsystemmanager.service;

import android.os.RemoteException;

import com.solrano.lxsystemmanager.deviceinfor.ToolServiceCallbackStub;

/** ToolService's interface, its binder: screens register for its CPU and memory reports. */
public interface IToolService {
	void registerCallback(ToolServiceCallbackStub callback) throws RemoteException;

	void unregisterCallback(ToolServiceCallbackStub callback) throws RemoteException;
}
