/* Stand-in for Android-PickerView (not served here): an item that a picker wheel shows by its text. */
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
