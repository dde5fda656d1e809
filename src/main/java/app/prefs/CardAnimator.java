/*
 * Wraps one card so callers can hide it at once or show it with a popup entry animation; the
 * stored context is used only to load that animation.
 */
package app.prefs;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.material.card.MaterialCardView;
import com.negahetazheco.brarano.R;

public class CardAnimator {

    private Context context;
    private MaterialCardView card;

    public CardAnimator(Context context, MaterialCardView card) {
        this.context = context;
        this.card = card;
    }

    public void hide() {
        card.setVisibility(View.GONE);
    }

    public void show() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.popup_enter);
        // Visibility is set right after the animation starts, so the card appears and plays its
        // entry effect together; hide has no exit animation.
        card.startAnimation(animation);
        card.setVisibility(View.VISIBLE);

    }
}
