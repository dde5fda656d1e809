/*
 * Carries everything startEstekhare gathered for one result and, after the delay, writes it into
 * the result card: page and surah, the interpretation's title and description, and the ayah's text
 * and translation. It also gives the card's Quran and share buttons listeners that read back these
 * same fields. Last, it dismisses the progress dialog.
 */
package com.obvaria.brarano.ui.activity;

import android.app.ProgressDialog;

import com.negahetazheco.brarano.R;

import java.util.ArrayList;

import interpretation.Interpretation;

import app.text.AyahInfo;
import app.text.AyahText;

final class ResultRunnable implements Runnable {
    final ActivityEstekhare estekhare;
    final AyahInfo info;
    final int index;
    /**
     * Raw list of the page's AyahText entries; each read casts, and offset picks the one entry
     * shown.
     */
    final ArrayList list;
    final int offset;
    final Interpretation interpretation;
    final ProgressDialog dialog;


    ResultRunnable(ActivityEstekhare estekhare, int index,AyahInfo suraInfo,ArrayList list,int offset,Interpretation interpretation,ProgressDialog dialog) {
        this.estekhare=estekhare;
        this.index=index;
        this.info=suraInfo;
        this.list=list;
        this.offset=offset;
        this.interpretation=interpretation;
        this.dialog=dialog;
    }

    @Override
    public void run() {
        estekhare.showResultCard();
        estekhare.views.txtEstekhareNatijePage.setText(estekhare.getString(R.string.page) + " " + index + "\n" + estekhare.getString(R.string.sure) + " " + info.getText() + " " + estekhare.getString(R.string.aye) + " " + ((AyahText) list.get(offset)).verse);
        estekhare.views.txtEstekhareNatijeDesc.setText(interpretation.title + "\n" + interpretation.description);
        estekhare.views.txtEstekhareNatijeAye.setText(((AyahText) list.get(offset)).getText(estekhare.getContext()));
        estekhare.views.txtEstekhareNatijeTarjomeh.setText(((AyahText) list.get(offset)).getTranslator(estekhare.getContext()));

        estekhare.views.btnEstekhareNatijeInQuran.setOnClickListener(new QuranClickListener(this));

        estekhare.views.btnEstekhareNatijeShare.setOnClickListener(new ShareClickListener(this));

        dialog.dismiss();
    }
}
