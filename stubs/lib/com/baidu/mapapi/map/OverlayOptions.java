// Plain stand-in for the Baidu map SDK's OverlayOptions (not a map): what MapView keeps as an overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
