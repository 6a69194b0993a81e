package app.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * Loads an image URL into an ImageView through Glide.
 */
public class ImageLoader {

    /**
     * The placeholder shows while loading and stays when the URL is empty or fails.
     */
    public static void load(String url, ImageView imageView, int placeholder) {
        Glide.with(imageView).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    public static void load(String url, ImageView imageView) {
        Glide.with(imageView).load(url).into(imageView);
    }

    /** A drawable resource with its corners rounded by radius pixels. */
    public static void loadRoundImage(int resId, ImageView imageView, int radius) {
        Glide.with(imageView).load(resId).transform(new RoundedCorners(Math.max(radius, 1))).into(imageView);
    }
}
