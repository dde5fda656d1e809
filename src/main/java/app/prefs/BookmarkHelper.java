/*
 * Shows and flips a per-type bookmark for one numeric position, keeping an ImageView's icon and
 * tint in step with what BookmarkStore reports, and slides views in or out with a visibility
 * change when the animation ends. toggleBookmark writes to the store and then redraws the icon
 * itself, while setBookmarkIcon only reads the store. Both use the same two icon and tint pairs:
 * the add icon in white and the added icon in amber.
 */
package app.prefs;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.negahetazheco.brarano.R;

import app.bookmark.BookmarkStore;
import app.util2.ToastUtils;

public class BookmarkHelper {

    /**
     * Both branches call removeBookmarksByType with only the type, not the position, so the add
     * branch drops any earlier bookmark of this type before storing positionId. The position is
     * stored as its decimal string, for example 42 becomes "42", which matches the string
     * hasBookmark is asked about.
     */
    public static void toggleBookmark(Context context, int type, ImageView imageView, int positionId) {

        if (BookmarkStore.hasBookmark(context, type, String.valueOf(positionId))) {
            BookmarkStore.removeBookmarksByType(context, type);
            imageView.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                    R.drawable.ic_bookmark_add, null));
            tintDrawable(imageView.getDrawable(), context.getResources().getColor(R.color.md_white_1000));
            ToastUtils.showInfo(context, R.string.last_view_remove);
        } else {
            BookmarkStore.removeBookmarksByType(context, type);
            BookmarkStore.addBookmark(context, type, String.valueOf(positionId), 0);
            imageView.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                    R.drawable.ic_bookmark_added, null));
            tintDrawable(imageView.getDrawable(), context.getResources().getColor(R.color.md_amber_500));
            ToastUtils.showInfo(context, R.string.last_view_add);
        }
    }

    /**
     * SRC_IN keeps only the drawable's shape and fills it with the tint color, so the whole icon
     * takes the given color.
     */
    public static void tintDrawable(Drawable drawable, int color) {
        DrawableCompat.setTint(drawable, color);
        DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Read-only counterpart of toggleBookmark for binding a view: it shows the amber added icon
     * when positionId is bookmarked under this type, and otherwise the white add icon.
     */
    public static void setBookmarkIcon(Context context, int type, ImageView imageView, int positionId) {
        if (BookmarkStore.hasBookmark(context, type, String.valueOf(positionId))) {
            imageView.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                    R.drawable.ic_bookmark_added, null));
            tintDrawable(imageView.getDrawable(), context.getResources().getColor(R.color.md_amber_500));
        } else {
            imageView.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                    R.drawable.ic_bookmark_add, null));
            tintDrawable(imageView.getDrawable(), context.getResources().getColor(R.color.md_white_1000));
        }
    }

    /**
     * Picks one of four slide animations from goTop and hide. It returns the visibility the view
     * ends with: true when shown and false when hidden. Visibility changes only in onAnimationEnd,
     * so the view keeps its old state while it slides. hide and goTop are unboxed, so a null
     * argument throws NullPointerException.
     */
    public static Boolean slideView(Context context, View view, Boolean hide, Boolean goTop) {
        Animation animation;
        if (goTop) {
            if (hide) {
                animation = AnimationUtils.loadAnimation(context, R.anim.slide_out_top);
            } else {
                animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_top);
            }
        } else {
            if (hide) {
                animation = AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom);
            } else {
                animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
            }
        }
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (hide) {
                    view.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
            }
        });
        view.startAnimation(animation);
        return !hide;
    }
}
