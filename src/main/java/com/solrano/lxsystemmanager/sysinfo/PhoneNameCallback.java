/*
 * Receives the result of the phone-model lookup. When the result carries a phone record, the name
 * is saved under the "thisphoneName" preference and shown in the fragment's phone-name view.
 */
package com.solrano.lxsystemmanager.sysinfo;

import com.solrano.common.util.PrefsUtil;
import com.solrano.sjgslib.pagebean.PhoneTypeByUaPageBean;

/**
 * 机型查询回调，获取设备型号成功后写入缓存并显示
 * 
 * @see {@link #fragment}
 */
class PhoneNameCallback implements PhoneTypeCallback {

	final SystemInfoFragment fragment;

	PhoneNameCallback(SystemInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPhoneType(PhoneTypeByUaPageBean pageBean) {
		// A null result or a null record changes nothing.
		if (pageBean != null && pageBean.phone != null) {
			// 写入本地缓存文件
			PrefsUtil.putString(
					fragment.getActivity(), "thisphoneName",
					pageBean.phone.phonename);
			fragment.phoneNameText.setText(pageBean.phone.phonename);
		}

	}
}
