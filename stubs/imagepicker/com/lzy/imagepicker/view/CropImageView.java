/* Stand-in for lzy imagepicker's CropImageView (com.lzy.widget:imagepicker, not served here): only its crop-frame shapes. */
package com.lzy.imagepicker.view;

public class CropImageView {
    public enum Style {
        RECTANGLE, CIRCLE
    }
}
