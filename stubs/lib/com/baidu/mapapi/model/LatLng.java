// Plain stand-in for the Baidu map SDK's LatLng (not a map): a coordinate, as UpdateLocationActivity makes one.
package com.baidu.mapapi.model;

public class LatLng {
	public final double latitude, longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
