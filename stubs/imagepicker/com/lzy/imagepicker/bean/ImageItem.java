/* Stand-in for lzy imagepicker's ImageItem (not served here): one picked image file. */
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String path;
}
