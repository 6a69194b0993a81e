package app.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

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
}
