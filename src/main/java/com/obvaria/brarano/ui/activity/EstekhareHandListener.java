/*
 * Connects PageInputDialog to ActivityEstekhare: a chosen page starts the estekhare for that page,
 * and invalid input only shows an error toast.
 */
package com.obvaria.brarano.ui.activity;

import com.obvaria.brarano.ui.customview.PageInputDialog;
import com.negahetazheco.brarano.R;

import app.util2.ToastUtils;

final class EstekhareHandListener implements PageInputDialog.PageInputListener {
    final ActivityEstekhare estekhare;
    EstekhareHandListener(ActivityEstekhare estekhare) {
        this.estekhare=estekhare;
    }
    @Override
    public void onInvalidInput() {
        ToastUtils.showError(estekhare.getContext(), R.string.estekhare_hand_err);
    }

    @Override
    public void onPageSelected(int page) {
        estekhare.startEstekhare(page);
    }
}
