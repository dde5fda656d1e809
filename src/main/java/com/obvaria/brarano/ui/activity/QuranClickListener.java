/*
 * Opens ActivityQuran for the shown result. It passes the page as "page", the surah of the
 * displayed ayah as "sure" and "estekhare1" as true, all read from the ResultRunnable it was built
 * with.
 */
package com.obvaria.brarano.ui.activity;

import android.os.Bundle;
import android.view.View;

import app.util2.ActivityUtils;

final class QuranClickListener implements View.OnClickListener {
    final ResultRunnable resultRunnable;
    QuranClickListener(ResultRunnable runnable) {
        this.resultRunnable=runnable;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle=new Bundle();
        bundle.putInt("page",resultRunnable.index);
        bundle.putInt("sure",resultRunnable.info.surah);
        bundle.putBoolean("estekhare1",true);
        ActivityUtils.startActivityWithExtras(resultRunnable.estekhare.getActivity(), ActivityQuran.class, bundle, Boolean.FALSE);

    }
}
