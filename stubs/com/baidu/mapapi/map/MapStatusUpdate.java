/*
 * Stand-in for Baidu's map SDK's change of the map's view (com.baidu.mapapi.map.MapStatusUpdate):
 * a new centre or a new zoom level.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	final LatLng center;
	final float zoom;

	MapStatusUpdate(LatLng center, float zoom) {
		this.center = center;
		this.zoom = zoom;
	}
}
