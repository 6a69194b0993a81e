/* Stand-in for lzy imagepicker's CropImageView (not served here): only its crop-frame styles. */
package com.lzy.imagepicker.view;

public class CropImageView {
    public enum Style {
        RECTANGLE, CIRCLE
    }
}
