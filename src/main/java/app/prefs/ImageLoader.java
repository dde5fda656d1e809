/*
 * Loads a remote image into a custom image view and switches the loader between its loading and
 * picture states around a Glide request. A lazily created singleton hands out the one instance.
 * loadImage chooses GIF or plain drawable decoding from the URL suffix, and its listener shows the
 * picture whether the load succeeds or fails.
 */
package app.prefs;

import android.content.Context;
import android.graphics.drawable.Drawable;

import ir.meltefen.CustomViewImageLoader;
import com.negahetazheco.brarano.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

public class ImageLoader {

    private static ImageLoader instance;

    private ImageLoader() {
    }

    private BaseRequestOptions<?> placeholderOptions() {
        return new RequestOptions()
                .placeholder(R.drawable.ic_default_media)
                .fitCenter();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    private void loadInto(Context context, String url, CustomViewImageLoader loader, boolean isGif, RequestListener<?> listener) {
        // A fresh options object for each request sets the placeholder shown while loading and
        // fit-center scaling.
        BaseRequestOptions<?> options = placeholderOptions();

        if (isGif) {
            // asGif decodes animated GIFs as GifDrawable, while asDrawable covers other formats;
            // the same untyped listener is cast to match each branch.
            Glide.with(context)
                    .asGif()
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .load(url)
                    .listener((RequestListener<GifDrawable>) listener)
                    .into(loader.getImgPicture());
        } else {
            Glide.with(context)
                    .asDrawable()
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .load(url)
                    .listener((RequestListener<Drawable>) listener)
                    .into(loader.getImgPicture());
        }
    }

    /* ------------------------- Public API ------------------------- */
    public void loadImage(Context context, String url, CustomViewImageLoader loader) {
        loader.showLoading();

        // The suffix test ignores case, so "a.GIF" counts, but a URL with a query after ".gif"
        // does not; url must be non-null.
        boolean isGif = url.toLowerCase().endsWith(".gif");

        loadInto(context, url, loader, isGif, new RequestListener<Object>() {
            @Override
            public boolean onLoadFailed(GlideException e,
                             Object model,
                             Target<Object> target,
                             boolean isFirstResource) {
                loader.showPicture();
                // Returning false lets Glide still apply its own failure or resource handling to
                // the target, so the listener only switches the loader's state.
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource,
                             Object model,
                             Target<Object> target,
                             DataSource dataSource,
                             boolean isFirstResource) {
                loader.showPicture();
                return false;
            }
        });
    }
}
