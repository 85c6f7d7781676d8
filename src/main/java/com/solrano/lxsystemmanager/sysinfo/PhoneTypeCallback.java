/*
 * Single-method callback through which a phone model lookup hands its PhoneTypeByUaPageBean result
 * to the receiver.
 */
package com.solrano.lxsystemmanager.sysinfo;

import com.solrano.sjgslib.pagebean.PhoneTypeByUaPageBean;

/** 机型查询的结果回调 */
public interface PhoneTypeCallback {
	void onPhoneType(PhoneTypeByUaPageBean pageBean);
}
