package com.solrano.message.frame.service;

/**
 * LocationService 定位的结果，在主线程上调用。
 */
public interface LocationCallback {
	/** 定到的位置：纬度、经度（度，百度坐标 bd09ll），精度半径（米），地址（不知道时为 ""） */
	void onLocation(double latitude, double longitude, float radius, String address);

	/** 无法定位 */
	void onLocationFailed();
}
