/*
 * Dialog listener whose positive choice opens the login screen from the given fragment's activity;
 * cancelling does nothing.
 */
package app.gift2;

import com.obvaria.brarano.ui.activity.ActivityLogin;
import com.obvaria.brarano.ui.customview.InfoDialog;

import app.util2.ActivityUtils;

class LoginRedirect implements InfoDialog.InfoListener {
    final GiftPurchaseFragment fragment;

    LoginRedirect(GiftPurchaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        ActivityUtils.startActivity(fragment.getActivity(), ActivityLogin.class);
    }

    @Override
    public void onCancel() {

    }
}
