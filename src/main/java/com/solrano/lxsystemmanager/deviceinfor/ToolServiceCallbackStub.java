package com.solrano.lxsystemmanager.deviceinfor;

import android.os.RemoteException;

/**
 * What ToolService tells a registered screen: the CPU and memory use (0..100) with their texts, as
 * they are sampled, and the history so far (oldest first) when the screen registers.
 */
public abstract class ToolServiceCallbackStub {
	public abstract void onCpuChanged(int percent, String info) throws RemoteException;

	public abstract void onMemoryChanged(int percent, String info) throws RemoteException;

	public abstract void onCpuHistory(int[] percents) throws RemoteException;

	public abstract void onMemoryHistory(int[] percents) throws RemoteException;
}
