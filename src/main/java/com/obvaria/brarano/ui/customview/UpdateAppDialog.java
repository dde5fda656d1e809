/*
 * Builds the update dialog at construction and exposes its title, description and three buttons as
 * public fields for the caller to fill and wire. The window is made title-less, transparent and
 * nearly screen-wide before the views are looked up.
 */
package com.obvaria.brarano.ui.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.negahetazheco.brarano.R;

public class UpdateAppDialog extends Dialog {

    /**
     * Public so callers set texts and click handlers directly after construction.
     */
    public TextView titleView;
    public TextView descView;
    public Button typeDirectButton;
    public Button typeMarketButton;
    public Button goToAppButton;

    /**
     * A positive animScale is used as the window animation style resource; zero or less keeps the
     * default.
     */
    public UpdateAppDialog(Context context, int animScale) {
        super(context);
        // Any exception here is discarded and the remaining steps are skipped, so fields assigned
        // after the failing step stay null.
        try {

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            setContentView(R.layout.dialog_update_app);

            Display displayMetrics = getWindow().getWindowManager().getDefaultDisplay();
            int displayWidth = displayMetrics.getWidth();
            // Leaves 40 pixels of the display width free, e.g. 1080 px gives 1040 px.
            this.getWindow().setLayout(displayWidth - 40, ViewGroup.LayoutParams.WRAP_CONTENT);

            if (animScale > 0)
                getWindow().getAttributes().windowAnimations = animScale;

            this.titleView = (TextView) findViewById(R.id.txtTitle);
            this.descView = (TextView) findViewById(R.id.txtDesc);
            this.typeDirectButton = (Button) findViewById(R.id.btnTypeDirect);
            this.typeMarketButton = (Button) findViewById(R.id.btnTypeMarket);
            this.goToAppButton = (Button) findViewById(R.id.btnGoToApp);

        } catch (Exception ignored) {
        }
    }
}
