package app.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.b_2;

import ir.meltefen.CustomViewImageLoader;

import t1.d_2;

import z1.a_2;

/**
 * Singleton that loads ad images, animated GIFs included, into a CustomViewImageLoader.
 */
public class AdImageLoader {

    private static AdImageLoader instance;

    private AdImageLoader() { }

    /**
     * Synchronized so that two threads making the first call cannot create two instances.
     */
    public static synchronized AdImageLoader getInstance() {
        if (instance == null) {
            instance = new AdImageLoader();
        }
        return instance;
    }

    private a_2<?> buildPlaceholderOptions() {
        return new z1.g_2()
                .i(DrawableIds.default_img)
                .l();
    }

    public void load(Context context, String imageUrl, final CustomViewImageLoader target) {
        target.c();

        // Case-insensitive suffix test. "A.GIF" counts as animated, but "a.gif?w=2" does not,
        // because the query string comes after the suffix.
        boolean isGif = imageUrl.toLowerCase().endsWith(".gif");

        // Both outcomes make the same call on the target, so it runs whether the image loads or
        // fails.
        loadImage(context, imageUrl, target, isGif, new z1.f_2<Object>() {
            @Override
            public boolean b(k1.q_2 e, Object model, a2.h_2<Object> glideTarget, boolean isFirstResource) {
                target.a();
                return false;
            }

            @Override
            public boolean a(Object resource, Object model, a2.h_2<Object> glideTarget, i1.a_2 dataSource, boolean isFirstResource) {
                target.a();
                return false;
            }
        });
    }

    private void loadImage(Context context, String url, CustomViewImageLoader target,
                           boolean isGif, z1.f_2<?> listener) {

        a_2<?> placeholder = buildPlaceholderOptions();
                // The listener is cast to the resource type of the chosen branch, so the branch
                // taken must agree with isGif.
                if (isGif) {
                    b_2.t(context)
                            .o()
                            .a(placeholder)
                            .D0(d_2.l())
                            .A0(url)
                            .y0((z1.f_2<v1.c_2>) listener)
                            .w0(target.getImgPicture());

                } else {
                    b_2.t(context)
                            .n()
                            .a(placeholder)
                            .D0(d_2.l())
                            .A0(url)
                            .y0((z1.f_2<Drawable>) listener)
                            .w0(target.getImgPicture());
                }
    }
}
