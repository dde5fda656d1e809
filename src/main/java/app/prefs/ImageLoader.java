package app.prefs;

import android.content.Context;
import android.graphics.drawable.Drawable;

import ir.meltefen.CustomViewImageLoader;
import com.negahetazheco.brarano.R;

import k1.q_2;

import z1.f_2;
import z1.g_2;

import a2.h_2;

public class ImageLoader {

    private static ImageLoader instance;

    private ImageLoader() {
    }

    private z1.a_2<?> placeholderOptions() {
        return ((g_2) new g_2()
                .i(R.drawable.ic_default_media))
                .l();
    }

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    private void loadInto(Context context, String url, CustomViewImageLoader loader, boolean isGif, f_2<?> listener) {
        z1.a_2<?> options = placeholderOptions();

        if (isGif) {
            com.bumptech.glide.b_2.t(context)
                    .o()
                    .a(options)
                    .D0(t1.d_2.l())
                    .A0(url)
                    .y0((f_2<v1.c_2>) listener)
                    .w0(loader.getImgPicture());
        } else {
            com.bumptech.glide.b_2.t(context)
                    .n()
                    .a(options)
                    .D0(t1.d_2.l())
                    .A0(url)
                    .y0((f_2<Drawable>) listener)
                    .w0(loader.getImgPicture());
        }
    }

    /* ------------------------- Public API ------------------------- */
    public void loadImage(Context context, String url, CustomViewImageLoader loader) {
        loader.showLoading();

        boolean isGif = url.toLowerCase().endsWith(".gif");

        loadInto(context, url, loader, isGif, new f_2<Object>() {
            @Override
            public boolean b(q_2 e,
                             Object model,
                             h_2<Object> target,
                             boolean isFirstResource) {
                loader.showPicture();
                return false;
            }

            @Override
            public boolean a(Object resource,
                             Object model,
                             h_2<Object> target,
                             i1.a_2 dataSource,
                             boolean isFirstResource) {
                loader.showPicture();
                return false;
            }
        });
    }
}
