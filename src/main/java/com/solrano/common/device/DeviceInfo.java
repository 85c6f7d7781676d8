package com.solrano.common.device;

/**
 * The device id (xdid) the login server knows this device by; set once by
 * LoginHelper.initDeviceId.
 */
public class DeviceInfo {
	private static String deviceId = "";

	public static String getDeviceId() {
		return deviceId;
	}

	public static void setDeviceId(String id) {
		deviceId = id == null ? "" : id;
	}
}
