/*
 * Shows either a picture or a SpinKit loading spinner, both taken from an inflated layout that is
 * added as this view's only child. Constructors chain down to the three-argument one, which
 * inflates the layout and applies the src and loading_color attributes. showLoading shows the
 * spinner and resets the image to a default. showPicture and the two image setters hide the
 * spinner and show the picture.
 */
package ir.meltefen;

import com.negahetazheco.brarano.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.github.ybq.android.spinkit.SpinKitView;

public class CustomViewImageLoader extends FrameLayout {
    private final Context context;
    /**
     * Spinner color from the loading_color attribute, falling back to a grey color resource.
     */
    private final int loadingColor;
    private AppCompatImageView picture;
    private SpinKitView loading;
    private View rootView;

    public CustomViewImageLoader(Context context) {
        this(context, null);
        inflateView(context);
    }

    private void inflateView(Context context) {
        // inflate the view
        if (rootView == null){
            // With a null parent the attach flag has no effect and the root's layout_ attributes
            // are dropped; the returned root is added explicitly below.
            rootView = LayoutInflater.from(context).inflate(R.layout.custom_view_image_loader, null,
                    true);
            picture = rootView.findViewById(R.id.imgPicture);
            loading = rootView.findViewById(R.id.loading);
            addView(rootView);
        }
    }

    public void showPicture() {
        try {
            loading.setVisibility(GONE);
            picture.setVisibility(VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * INVISIBLE keeps the picture's space in the layout while the spinner is showing.
     */
    public void showLoading() {
        try {
            picture.setVisibility(INVISIBLE);
            picture.setImageResource(R.drawable.default_img);
            loading.setVisibility(VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ImageView getImgPicture() {
        return picture;
    }

    public void setImageDrawable(Drawable drawable) {
        try {
            loading.setVisibility(GONE);
            picture.setVisibility(VISIBLE);
            picture.setImageDrawable(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setImageResource(int resId){
        try {
            loading.setVisibility(GONE);
            picture.setVisibility(View.VISIBLE);
            picture.setImageResource(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mutates the existing layout params in place; the new size applies on the next layout pass.
     */
    public void setPictureSize(int width, int height) {
        try {
            picture.getLayoutParams().width = width;
            picture.getLayoutParams().height = height;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CustomViewImageLoader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        inflateView(context);
    }

    public CustomViewImageLoader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflateView(context);

        // attrs may be null via the one-argument constructor, giving no drawable and the default
        // spinner color.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageLoader,
                defStyleAttr, 0);

        // The src attribute is optional; any failure is ignored and the layout's own image is
        // kept.
        try {
            picture.setImageDrawable(typedArray.getDrawable(
                    R.styleable.ImageLoader_src));
        } catch (Exception ignored) {
        }
        loadingColor = typedArray.getColor(R.styleable.ImageLoader_loading_color,
                context.getResources().getColor(R.color.nd_grey_400));
        loading.setColor(loadingColor);


        typedArray.recycle();
    }
}
