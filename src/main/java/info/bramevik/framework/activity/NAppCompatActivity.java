/*
 * Base activity that wires optional header controls and builds screens by reflection. Each setup
 * method looks up one control by id in the current layout, makes it visible and attaches a click
 * handler, so it only has an effect after the layout is set. A missing control is ignored, and
 * exceptions are printed. A click either runs a caller's ActionCallback, closes this activity, or
 * opens another screen. ViewInjector is a builder: its setters record window options, then inject
 * applies them, sets the layout and fills the target's fields with the views whose ids match the
 * field names.
 */
package info.bramevik.framework.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import action.ActionCallback;

import app.util2.ActivityUtils;

import com.negahetazheco.brarano.R;
import com.obvaria.brarano.ui.activity.ActivityConfig;
import com.obvaria.brarano.ui.activity.ActivityTicket;
import com.obvaria.brarano.ui.activity.ActivityVideoPlayer;

import java.lang.reflect.Field;

public class NAppCompatActivity extends AppCompatActivity {

    /**
     * Both accessors return this activity itself, so click lambdas and subclasses can pass it
     * where an Activity or Context is needed.
     */
    public Activity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * Back only closes this activity through finish; nothing is started in its place.
     */
    public void setupBackButton() {
        try {
            ImageView img = (ImageView) findViewById(R.id.imgActionBarBack);
            if (img != null) {
                img.setVisibility(View.VISIBLE);
                img.setOnClickListener((v) -> { onBackClick(v); });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The given activity, not necessarily this one, starts the settings screen and is the one that
     * gets finished.
     */
    public void setupConfigButton(Activity context) {
        try {
            ImageView img = (ImageView) findViewById(R.id.imgActionBarConfig);
            if (img != null) {
                img.setVisibility(View.VISIBLE);
                img.setOnClickListener((v) -> { onConfigClick(context,v); });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The filter, more and reload buttons behave alike: a click runs the callback, and a null
     * callback makes the click do nothing.
     */
    public void setupFilterButton(ActionCallback callback) {
        try {
            ImageView img = (ImageView) findViewById(R.id.imgActionBarFilter);
            if (img != null) {
                img.setVisibility(View.VISIBLE);
                img.setOnClickListener((v) -> { onFilterClick(callback,v); });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * When context is null, the button is left as it was. Otherwise context plays no further part,
     * since the click starts the video player from this activity with url as an extra.
     */
    public void setupGuideButton(Activity context, String url) {
        if(context != null)
        try {
            ImageView img = (ImageView) findViewById(R.id.imgActionBarGuide);
            if (img != null) {
                img.setVisibility(View.VISIBLE);
                img.setOnClickListener((v) -> { onGuideClick(url,v); });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setupMoreButton(ActionCallback callback) {
        try {
            ImageView img = (ImageView) findViewById(R.id.imgActionBarMore);
            if (img != null) {
                img.setVisibility(View.VISIBLE);
                img.setOnClickListener((v) -> { onMoreClick(callback,v); });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setupReloadButton(ActionCallback callback) {
        try {
            ImageView img = (ImageView) findViewById(R.id.imgActionBarReload);
            if (img != null) {
                img.setVisibility(View.VISIBLE);
                img.setOnClickListener((v) -> { onReloadClick(callback,v); });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Resolves the string resource at call time. An unknown id makes getString throw
     * Resources.NotFoundException, which the catch prints.
     */
    public void setActionBarTitle(int resId) {
        try {
            TextView txt = (TextView) findViewById(R.id.txtActionBarTitle);
            if (txt != null) {
                txt.setText(getString(resId));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setActionBarTitle(String title) {
        try {
            TextView txt = (TextView) findViewById(R.id.txtActionBarTitle);
            if (txt != null) {
                txt.setText(title);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * As with the settings button, the passed activity starts the ticket screen and is then
     * finished.
     */
    public void setupSupportButton(Activity context) {
        try {
            ImageView img = (ImageView) findViewById(R.id.imgActionBarSupport);
            if (img != null) {
                img.setVisibility(View.VISIBLE);
                img.setOnClickListener((v) -> { onSupportClick(context,v); });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void onFilterClick(ActionCallback callback, View v) {
        if (callback != null) {
            callback.onAction();
        }
    }

    private static void onMoreClick(ActionCallback callback, View v) {
        if (callback != null) {
            callback.onAction();
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    private static void onSupportClick(Activity context, View v) {
        ActivityUtils.startActivityAndFinish(context, ActivityTicket.class, false);
    }

    private static void onConfigClick(Activity context, View v) {
        ActivityUtils.startActivityAndFinish(context, ActivityConfig.class, false);
    }

    private static void onReloadClick(ActionCallback callback, View v) {
        if (callback != null) {
            callback.onAction();
        }
    }

    private void onGuideClick(String url, View v) {

        Bundle extras = new Bundle();
        // The player receives the address under the key "url".
        extras.putString("url", url);
        ActivityUtils.startActivityWithExtras(NAppCompatActivity.this.getActivity(), ActivityVideoPlayer.class, extras, false);

    }

    /**
     * Builder for screen setup. Call the option setters, setTarget and setLayoutRes first, then
     * call inject once, before the activity has any content view.
     */
    public static class ViewInjector {
        private final Activity activity;
        private Object target;
        private Boolean noTitle = false;
        private Boolean hideActionBar = false;
        private Boolean fullscreen = false;
        private Boolean keepScreenOn = false;
        /**
         * Extra window feature ids, requested before anything else; the list is empty by default.
         */
        private int[] features = new int[0];
        /**
         * Layout resource passed to setContentView; it stays 0 unless setLayoutRes is called.
         */
        private int layoutRes;

        public ViewInjector(Activity activity) {
            this.activity = activity;
        }

        /**
         * Precondition: setTarget must be called first, or target is null and this throws.
         */
        public ViewInjector inject() {
            // All requestFeature() calls must happen before setContentView().
            for (int feature : features) {
                // Window.requestFeature throws AndroidRuntimeException once content has been
                // added, so inject must run before any other setContentView call.
                activity.getWindow().requestFeature(feature);
            }
            if (noTitle) {
                activity.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            }

            if (fullscreen) {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            if (keepScreenOn) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            if (hideActionBar) {
                // The action bar feature is requested so that a framework action bar exists to
                // hide. The support action bar is hidden separately when the activity is an
                // AppCompatActivity.
                activity.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
                ActionBar actionBar = activity.getActionBar();
                if (actionBar != null) {
                    actionBar.hide();
                }
                if(activity instanceof AppCompatActivity) {
                    androidx.appcompat.app.ActionBar supportActionBar = ((AppCompatActivity) activity).getSupportActionBar();
                    if (supportActionBar != null) {
                        supportActionBar.hide();
                    }
                }
            }

            // Views exist only after this call, so it must come after the window setup and before
            // the field-binding loop.
            activity.setContentView(layoutRes);

            // Bind each declared field of the target to the view whose id has the field's name
            Class c = target.getClass();
            // getDeclaredFields lists only the fields declared on the target's own class, so
            // fields inherited from a superclass are not bound.
            Field[] fields = c.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                String name = field.getName();
                field.getType();

                // Synthetic fields, such as an inner class's reference to its outer instance, have
                // '$' in their names and are skipped.
                if (!name.contains("$")) {
                    // getIdentifier returns 0 when no id of that name exists in this package.
                    int identifier = activity.getResources().getIdentifier(name, "id", activity.getPackageName());

                    try {
                        // If the view does not fit the field's type, set throws
                        // IllegalArgumentException. It is printed, the field keeps its value and
                        // the loop moves on to the next field.
                        field.set(target, activity.findViewById(identifier));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            return this;
        }

        public ViewInjector setTarget(Object target) {
            this.target = target;
            return this;
        }

        public ViewInjector setFullscreen(Boolean fullscreen) {
            this.fullscreen = fullscreen;
            return this;
        }

        public ViewInjector setKeepScreenOn(Boolean keepScreenOn) {
            this.keepScreenOn = keepScreenOn;
            return this;
        }

        /**
         * Replaces any earlier feature list rather than adding to it; calling with no arguments
         * clears it.
         */
        public ViewInjector setFeatures(int... features) {
            this.features = features;
            return this;
        }

        /**
         * No window features beyond the flags set on this injector.
         */
        public ViewInjector withDefaults() {
            return setFeatures();
        }

        /**
         * Once set, the title flag cannot be turned back off on this injector.
         */
        public ViewInjector setNoTitle() {
            this.noTitle = true;
            return this;
        }

        public ViewInjector setLayoutRes(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

    }
}
