/*
 * Shows live CPU and memory charts driven by ToolService. onCreateView binds the charts and texts,
 * creates the ServiceConnection once and binds the service through the application context.
 * Incoming messages reach handleMessage on this fragment's Handler, and dispatchMessage routes
 * them by their what code. onDestroy undoes the binding: it unregisters the callback first, then
 * unbinds. The cpuInfo and memoryInfo strings are package-visible and are shown only when
 * non-empty.
 */
package com.solrano.lxsystemmanager.deviceinfor;

import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.common.log.LogUtil;
import com.solrano.lxsystemmanager.service.IToolService;
import com.solrano.lxsystemmanager.service.ToolService;
import com.solrano.lxsystemmanager.view.ChatView;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;

/**
 * 动态显示，显示当前CPU及内存使用状态
 * 
 */
public class DynamicFragment extends Fragment implements Handler.Callback{
	/**CPU图表*/
	private ChatView cpuChart;
	/**内存图表*/
	private ChatView memoryChart;
	/**CPU信息*/
	private TextView cpuText;
	/**内存信息*/
	private TextView memoryText;
	/**调用ToolService服务接口*/
	IToolService toolService;
	/**后台服务连接*/
	private ServiceConnection serviceConnection;
	/**CPU信息*/
	String cpuInfo;
	/**内存信息*/
	String memoryInfo;

	/**消息派发处理器*/
	Handler handler = new Handler(this);

	/**服务回调*/
	ToolServiceCallbackStub callback = new ToolServiceCallback(this);
	
	/**
	 * 创建后台服务连接
	 * @return ServiceConnection
	 */
	ServiceConnection createServiceConnection(){
		return new ToolServiceConnection(this);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so layout parameters of the root element are not applied
		// from a container.
		View view = inflater.inflate(Layout.system_information_dynamic_display, null);
		cpuText = (TextView)view.findViewById(Id.device_running_cpu_text);
		cpuChart = (ChatView) view.findViewById(Id.device_running_cpu_view);
		memoryChart = (ChatView) view.findViewById(Id.device_running_memory_view);
		memoryText = (TextView)view.findViewById(Id.device_running_memory_text);
		
		
		// 绑定ToolService
		if(serviceConnection==null){
			// Reuses an existing connection; unbindToolService sets it back to null.
			serviceConnection = createServiceConnection();
		}
		if (bindToolService()) {
			LogUtil.i("DynamicActivity bind service sucess");
		} else {
			LogUtil.e("DynamicActivity bind service error");
		}
		
		// The listener is attached to the memory chart and receives this fragment.
		memoryChart.setOnClickListener(new CpuChartClickListener(this));
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// 解除绑定ToolService
		unbindToolService();
	}

	@Override
	public boolean handleMessage(Message msg) {
		dispatchMessage(msg.what, msg);
		// Returning false lets the Handler also run its own handleMessage after this callback.
		return false;
	}
	
	/**派发服务端回传消息*/
	public void dispatchMessage(int what, Message msg) {
		// Codes 1 and 2 carry one new sample in arg1; codes 3 and 4 carry a whole int array in
		// obj. In each case the text refreshes before the chart.
		switch (what) {
		case 1:
			showCpuInfo();
			cpuChart.setValue(msg.arg1);
			break;
		case 2:
			showMemoryInfo();
			memoryChart.setValue(msg.arg1);
			break;
		case 3:
			showMemoryInfo();
			memoryChart.setValues((int[])msg.obj);
			break;
		case 4:
			showCpuInfo();
			cpuChart.setValues((int[])msg.obj);
			break;
		}
	}
	/**
	 * 绑定后台服务
	 * @return true表示绑定发起成功 
	 */
	boolean bindToolService(){
		Intent i = new Intent(this.getActivity(), ToolService.class);
		// Flag 0 omits BIND_AUTO_CREATE, so the connection is delivered only while the service is
		// running; SystemInforActivity starts it with startService.
		boolean bool = this.getActivity().getApplication().bindService(i, serviceConnection, 0);
		return bool;
	}
	
	/**显示CPU信息*/
	void showCpuInfo(){
		// An empty or null string keeps whatever text was shown before.
		if (!TextUtils.isEmpty(cpuInfo)) {
			cpuText.setText(cpuInfo);
		}
	}
	
	/**显示内存信息*/
	void showMemoryInfo(){
		if (!TextUtils.isEmpty(memoryInfo)) {
			memoryText.setText(memoryInfo);
		}
	}
	/**解除绑定服务*/
	void unbindToolService(){
		// 注销回调
		if (toolService != null) {
			try {
				// Only possible after toolService was assigned; a remote failure is logged and
				// unbinding still goes ahead.
				toolService.unregisterCallback(callback);
			} catch (RemoteException e) {
				LogUtil.e("remove toolservice callback error, msg " + e.toString());
			}
		}
		// 断开连接, also when the service never connected or has gone
		if (serviceConnection != null) {
			// Unbinds through the application context, the same context used for binding; clearing
			// the field makes a second call do nothing.
			this.getActivity().getApplication().unbindService(serviceConnection);
			serviceConnection = null;
		}
	}
}
