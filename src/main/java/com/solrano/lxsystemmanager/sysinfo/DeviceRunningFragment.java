/*
 * Shows live CPU and memory graphs. onCreateView inflates the layout, binds two WaveSurfaceView
 * widgets and their text views, and gives each surface a point source built from this fragment:
 * CpuRateSource for the CPU surface and MemoryRateSource for the memory one.
 */
package com.solrano.lxsystemmanager.sysinfo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrano.lxsystemmanager.view.WaveSurfaceView;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;

import java.text.DecimalFormat;

/**
 * 设备运行状态Fragment
 * 
 * 
 */
public class DeviceRunningFragment extends Fragment {

	/** CPU动态监测view */
	private WaveSurfaceView cpuSurface;
	/** 内存动态监测view */
	private WaveSurfaceView memorySurface;

	/** cpu状态信息 */
	TextView cpuText;
	/** 内存状态信息 */
	TextView memoryText;
	/** 1 MB等于多少字节 */
	int megabyte = 1024 * 1024;
	/** 1KB等于多少字节 */
	int kilobyte = 1024;
	/** float格式化 */
	DecimalFormat decimalFormat = new DecimalFormat("#.00");

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup contatiner,
			Bundle savedInstanceState) {

		View rootView = inflater
				.inflate(Layout.fragment_device_running, null);
		cpuSurface = (WaveSurfaceView) rootView
				.findViewById(Id.device_running_cpu_surface);
		memorySurface = (WaveSurfaceView) rootView
				.findViewById(Id.device_running_memory_surface);
		cpuText = (TextView) rootView.findViewById(Id.device_running_cpu_text);
		memoryText = (TextView) rootView.findViewById(Id.device_running_memory_text);
		// The sources receive the fragment itself; its package-visible text views are bound just
		// above, and the unit constants and formatter are set at construction, before the sources
		// are handed over.
		cpuSurface.setmGetPoint(new CpuRateSource(this));
		
		memorySurface.setmGetPoint(new MemoryRateSource(this));

		return rootView;
	}

}
