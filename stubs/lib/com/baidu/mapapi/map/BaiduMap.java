// Plain stand-in for the Baidu map SDK's BaiduMap (not a map): keeps the overlays it is given.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	final List<OverlayOptions> overlays = new ArrayList<>();

	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
	}
}
