/*
 * Opens DetailAct when a system-summary row is clicked. The "type" extra tells it which row was
 * clicked, and for the GPU row the GL strings held by the fragment are passed along too.
 */
package com.solrano.lxsystemmanager.sysinfo;

import android.content.Intent;
import android.view.View;

import com.solrano.lxsystemmanager.deviceinfor.DetailAct;
import com.solrano.sjgsparts.Id;

/**
 * 点击摘要信息进入详细信息界面的监听
 * @see {@link #fragment}
 */
class DetailClickListener implements View.OnClickListener {

	final SystemInfoFragment fragment;

	DetailClickListener(SystemInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		
		// Starts at 0, so a click from any view other than the three matched ids opens the
		// phone-name page.
		int type = 0;
		int id = v.getId();
		Intent intent = new Intent(fragment.getActivity(), DetailAct.class);
		if (id == Id.sys_infor_main_text_phone_name) {
			type = 0;
		} else if (id == Id.sys_infor_main_text_cpu_size ) {
			type = 1;
		} else if(id == Id.sys_infor_main_text_gpu_size){
			type = 2;
			intent.putExtra("GL_RENDERER", fragment.glRenderer);
			intent.putExtra("GL_VENDOR", fragment.glVendor);
			intent.putExtra("GL_VERSION", fragment.glVersion);
			intent.putExtra("GL_EXTENSIONS", fragment.glExtensions);
		}
		intent.putExtra("type", type);
		fragment.getActivity().startActivity(intent);
		
	}

}
