/*
 * Loads an ad image from a URL into a CustomViewImageLoader with Glide, and switches that view
 * from its loading state to its picture state once the request ends. A URL ending in ".gif" is
 * decoded as an animated GIF; any other URL is loaded as a plain drawable. Both paths share the
 * same placeholder, the same cross-fade and the same listener, and load is the only public entry
 * point.
 */
package app.ads;

import com.negahetazheco.brarano.R;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import ir.meltefen.CustomViewImageLoader;


/**
 * Singleton that loads ad images, animated GIFs included, into a CustomViewImageLoader.
 */
public class AdImageLoader {

    private static AdImageLoader instance;

    private AdImageLoader() { }

    /**
     * Lazily creates the single shared instance; synchronized so two threads calling together
     * cannot create two.
     */
    public static synchronized AdImageLoader getInstance() {
        if (instance == null) {
            instance = new AdImageLoader();
        }
        return instance;
    }

    /**
     * The default_img drawable is shown while the request runs, and the result is scaled with
     * fitCenter.
     */
    private BaseRequestOptions<?> buildPlaceholderOptions() {
        return new RequestOptions()
                .placeholder(R.drawable.default_img)
                .fitCenter();
    }

    public void load(Context context, String imageUrl, final CustomViewImageLoader target) {
        // The loading state is set before the request starts, so it is visible until one of the
        // listener callbacks runs.
        target.showLoading();

        // The check is case-insensitive, so "ad.GIF" counts as a GIF, but "ad.gif?v=1" does not
        // and is loaded as a plain drawable.
        boolean isGif = imageUrl.toLowerCase().endsWith(".gif");

        loadImage(context, imageUrl, target, isGif, new RequestListener<Object>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Object> glideTarget, boolean isFirstResource) {
                // Shows the picture view on failure as well, so the spinner never stays up; the
                // placeholder is what remains visible.
                target.showPicture();
                // Returning false lets Glide go on to update the target itself.
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target<Object> glideTarget, DataSource dataSource, boolean isFirstResource) {
                target.showPicture();
                return false;
            }
        });
    }

    private void loadImage(Context context, String url, CustomViewImageLoader target,
                           boolean isGif, RequestListener<?> listener) {

        BaseRequestOptions<?> placeholder = buildPlaceholderOptions();
                if (isGif) {
                    Glide.with(context)
                            .asGif()
                            .apply(placeholder)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .load(url)
                            .listener((RequestListener<GifDrawable>) listener)
                            .into(target.getImgPicture());

                } else {
                    Glide.with(context)
                            .asDrawable()
                            .apply(placeholder)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .load(url)
                            .listener((RequestListener<Drawable>) listener)
                            .into(target.getImgPicture());
                }
    }
}
