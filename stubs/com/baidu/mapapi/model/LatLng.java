/*
 * Stand-in for Baidu's map SDK's position (com.baidu.mapapi.model.LatLng), which no registry
 * serves: degrees, and the same in millionths (latitudeE6, longitudeE6) as the SDK keeps them.
 */
package com.baidu.mapapi.model;

public class LatLng {
	public final double latitude;
	public final double longitude;
	public final double latitudeE6;
	public final double longitudeE6;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.latitudeE6 = latitude * 1e6;
		this.longitudeE6 = longitude * 1e6;
	}
}
