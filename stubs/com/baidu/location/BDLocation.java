/*
 * Stand-in for Baidu's location SDK's answer (com.baidu.location.BDLocation): a position read from
 * the settings (see LocationClient), locType 61 when there is one and 62 when there is none.
 */
package com.baidu.location;

public class BDLocation {
	/** Located (by GPS). */
	public static final int TypeGpsLocation = 61;
	/** Located by the network (cell towers, Wi-Fi). */
	public static final int TypeNetWorkLocation = 161;
	/** Could not locate. */
	public static final int TypeCriteriaException = 62;

	private int locType = TypeCriteriaException;
	private double latitude;
	private double longitude;
	private float radius;
	private String address = "";

	static BDLocation fromSettings() {
		BDLocation location = new BDLocation();
		String lat = System.getProperty("baidu.location.latitude");
		String lng = System.getProperty("baidu.location.longitude");
		if (lat != null && lng != null) {
			try {
				location.latitude = Double.parseDouble(lat);
				location.longitude = Double.parseDouble(lng);
				location.radius = Float.parseFloat(System.getProperty("baidu.location.radius", "50"));
				location.address = System.getProperty("baidu.location.address", "");
				location.locType = TypeGpsLocation;
			} catch (NumberFormatException e) {
				location.locType = TypeCriteriaException;
			}
		}
		return location;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** The accuracy in metres. */
	public float getRadius() {
		return radius;
	}

	/** The address; "" when unknown. */
	public String getAddrStr() {
		return address;
	}
}
