package app.shared.common.image;

import android.app.Activity;
import android.widget.ImageView;

/**
 * Both overrides ignore activity and the size limits and pass only url and imageView to the shared
 * utility, so displayImage and displayImagePreview load identically.
 */
public class ImageLoader implements com.lzy.imagepicker.loader.ImageLoader {
    /**
     * 设置图片
     *
     * @param activity  activity
     * @param url       具体图片
     * @param imageView 控件
     * @param maxWidth  宽
     * @param maxHeight 高
     */
    @Override
    public void displayImage(Activity activity, String url, ImageView imageView, int maxWidth, int maxHeight) {
        app.util.ImageLoader.load(url, imageView, 0);
    }

    /**
     * 设置图片
     *
     * @param activity  activity
     * @param url       具体图片
     * @param imageView 控件
     * @param maxWidth  宽
     * @param maxHeight 高
     */
    @Override
    public void displayImagePreview(Activity activity, String url, ImageView imageView, int maxWidth, int maxHeight) {
        app.util.ImageLoader.load(url, imageView, 0);
    }

}
