/*
 * Declares two no-argument callbacks, onShow and onHide, for implementers.
 */
package cn.obvalio.widget.wheel.base;

public interface BaseViewListener {
	void onShow();
	void onHide();
}
