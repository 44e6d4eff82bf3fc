// Glide 4 requests for the app's images.
package com.talretra.englishdictumstory.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.talretra.englishdictumstory.R;

/**
 * A screen or holder builds its request once and loads each image string through it. The strings
 * are file URIs of cached images or data:image/...;base64 URIs, both of which Glide loads from a
 * String. A null string clears the view.
 */
public final class ImageLoader {
    private ImageLoader() {
    }

    /**
     * Glide request options for a bitmap request.
     */
    public static class Options extends RequestOptions {
        public Options() {
        }
    }

    public static RequestBuilder<Bitmap> create(Context context) {
        // Glide.with(context) ties the request to the lifecycle of that context, so with an
        // Activity context the load stops when the activity is destroyed.
        return Glide.with(context).asBitmap();
    }

    public static RequestBuilder<Bitmap> create(Context context, Options options) {
        // Builds the same bitmap request with the options applied, such as a placeholder.
        return Glide.with(context).asBitmap().apply(options);
    }

    public static RequestBuilder<Drawable> createRequest(Context context) {
        // Requests a Drawable rather than a Bitmap, so animated images keep animating.
        return Glide.with(context).asDrawable();
    }

    public static <T> void load(RequestBuilder<T> request, ImageView imageView, String url) {
        // into replaces any request the view already had, so reused list rows show only their
        // latest image.
        request.load(url).into(imageView);
    }

    public static <T> void loadImage(RequestBuilder<T> request, ImageView imageView, String url) {
        // loadImage and loadCover only forward to load.
        load(request, imageView, url);
    }

    public static void loadCover(RequestBuilder<Bitmap> request, ImageView imageView, String url) {
        load(request, imageView, url);
    }

    /**
     * Options for display: the loading picture until the image is ready.
     */
    public static RequestOptions getOptions(Context context) {
        // Options extends RequestOptions, so placeholder returns a RequestOptions carrying
        // R.drawable.loading.
        return new Options().placeholder(R.drawable.loading);
    }

    public static void display(RequestOptions options, ImageView imageView, String url) {
        // Builds a new drawable request on each call, bound to the lifecycle of the view's host.
        Glide.with(imageView).load(url).apply(options).into(imageView);
    }
}
