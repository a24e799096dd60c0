// Replacement of Android-PickerView 2.x's IPickerViewData, written for this app: an item that
// gives the text the picker shows for it.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
	String getPickerViewText();
}
