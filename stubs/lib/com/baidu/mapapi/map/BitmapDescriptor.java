// Plain stand-in for the Baidu map SDK's BitmapDescriptor (not a map): a marker icon, held as a drawable id.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}
}
