/*
 * Implements the picture library's ImageEngine with Glide: each of the five load methods starts a
 * Glide request for a URL into an ImageView, an ImageTarget or a LongImageTarget. LongImageTarget
 * receives the decoded bitmap and shows it in either a SubsamplingScaleImageView or a plain
 * ImageView, hiding the other, and reports to an optional e_2 callback. One loader is kept in the
 * static instance field; Companion.getInstance creates it on first use, and setInstance can
 * replace it.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.galbevo.commonbusiness.R;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import g.p.a.a.e1.h_2;
import g.p.a.a.w0.e_2;

/**
 * 功能描述: Glide 图片加载引擎
 */
public final class GlideImageLoader implements ImageEngine {
    /**
     * Shared by peekInstance, setInstance and Companion.getInstance; peekInstance returns null
     * until one of the other two has run.
     */
    public static GlideImageLoader instance;
    public static final Companion Companion = new Companion();

    public static final GlideImageLoader peekInstance() {
        return instance;
    }

    public static final void setInstance(GlideImageLoader loader) {
        instance = loader;
    }

    @Override
    public void a(Context context, String url, ImageView imageView) {
        Glide.with(context).asGif().load(url).into(imageView);
    }

    @Override
    public void b(Context context, String url, ImageView imageView) {
        // Decodes at 180×180 pixels with the placeholder drawable, into an ImageTarget built from
        // the context and the view.
        Glide.with(context).asBitmap().load(url).override(180, 180)
                .d().b0(0.5F).U(R.drawable.picture_image_placeholder)
                .into(new ImageTarget(context, imageView, imageView));
    }

    @Override
    public void c(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void d(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, e_2 callback) {
        // The same imageView serves as the target's own view and as the view shown for ordinary
        // images.
        Glide.with(context).asBitmap().load(url).into(new LongImageTarget(callback, longImageView, imageView, imageView));
    }

    @Override
    public void e(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).override(200, 200)
                .d().U(R.drawable.picture_image_placeholder)
                .into(imageView);
    }

    public static final class LongImageTarget extends ImageViewTarget<Bitmap> {

        public final e_2 callback;
        public final SubsamplingScaleImageView longImageView;
        public final ImageView imageView;

        /**
         * view goes to the Glide base target, while imageView and longImageView are the two views
         * this target switches between.
         */
        public LongImageTarget(e_2 callback, SubsamplingScaleImageView longImageView, ImageView imageView, ImageView view) {
            super(view);
            this.callback = callback;
            this.longImageView = longImageView;
            this.imageView = imageView;
        }

        @Override
        public void f(Drawable drawable) {
            super.f(drawable);
            // The callback is optional, so each hook checks it for null.
            if (this.callback != null) {
                this.callback.b();
            }

        }

        @Override
        public void h(Drawable drawable) {
            super.h(drawable);
            if (this.callback != null) {
                this.callback.a();
            }

        }

        @Override
        public void setResource(Bitmap resource) {
            // callback.b() runs before the null check on resource, so it is called even when no
            // bitmap arrives.
            e_2 loadingCallback = this.callback;
            if (loadingCallback != null) {
                loadingCallback.b();
            }

            if (resource != null) {
                // 长图用 SubsamplingScaleImageView 显示，普通图用 ImageView 显示
                boolean longImage = h_2.k(resource.getWidth(), resource.getHeight());
                this.longImageView.setVisibility(longImage ? View.VISIBLE : View.GONE);
                this.imageView.setVisibility(!longImage ? View.VISIBLE : View.GONE);
                if (longImage) {
                    this.longImageView.setQuickScaleEnabled(true);
                    this.longImageView.setZoomEnabled(true);
                    this.longImageView.setDoubleTapZoomDuration(100);
                    this.longImageView.setMinimumScaleType(2);
                    this.longImageView.setDoubleTapZoomDpi(2);
                    this.longImageView.setImage(ImageSource.b(resource), new ImageViewState(0.0F, new PointF(0.0F, 0.0F), 0));
                } else {
                    this.imageView.setImageBitmap(resource);
                }
            }

        }
    }

    public static final class Companion {

        public final GlideImageLoader getInstance() {
            // Checked twice: once without the lock to skip locking after creation, and again
            // inside it so that two first callers create only one loader.
            if ((GlideImageLoader.instance == null)) {
                synchronized (GlideImageLoader.class) {
                    if ((GlideImageLoader.instance == null)) {
                        GlideImageLoader.instance = new GlideImageLoader();
                    }
                }
            }

            return GlideImageLoader.instance;
        }
    }
}
