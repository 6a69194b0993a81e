package app.shared.common.image;

import android.app.Activity;
import android.widget.ImageView;

/**
 * Both overrides ignore activity and the size limits and pass only url and imageView to the shared
 * utility, so h and j load identically.
 */
public class ImageLoader implements g.q.a.f.a {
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
    public void h(Activity activity, String url, ImageView imageView, int maxWidth, int maxHeight) {
        app.shared.common.util.ImageLoader.load(url, imageView);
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
    public void j(Activity activity, String url, ImageView imageView, int maxWidth, int maxHeight) {
        app.shared.common.util.ImageLoader.load(url, imageView);
    }

}
