/*
 * Shares one plain-text message built from the ResultRunnable's fields, with an empty string as
 * DialogHelper's first text argument.
 */
package com.obvaria.brarano.ui.activity;

import android.view.View;

import com.negahetazheco.brarano.R;

import app.text.AyahText;
import app.util2.DialogHelper;

final class ShareClickListener implements View.OnClickListener {
    final ResultRunnable resultRunnable;
    ShareClickListener(ResultRunnable runnable) {
        this.resultRunnable=runnable;
    }

    @Override
    public void onClick(View v) {
        // The message reads: the result label, page label and number, then a colon; the
        // interpretation title; the description; a blank line; the surah name with the verse in
        // brackets; a blank line; the ayah; a blank line; its translation. For page 9 the first
        // line ends with "9:".
        DialogHelper.shareText(resultRunnable.estekhare.getActivity(), "",
                resultRunnable.estekhare.getString(R.string.estekhare_result) + " " +
                        resultRunnable.estekhare.getString(R.string.page) + " " +
                        resultRunnable.index + ":\n" +
                        resultRunnable.interpretation.title + "\n" +
                        resultRunnable.interpretation.description + "\n\n" +
                        resultRunnable.estekhare.getString(R.string.sure) + " " +
                        resultRunnable.info.getText() + " (" +
                        resultRunnable.estekhare.getString(R.string.aye) + " " +
                        ((AyahText) resultRunnable.list.get(resultRunnable.offset)).verse + ")\n\n" +
                        ((AyahText) resultRunnable.list.get(
                                resultRunnable.offset)).getText(resultRunnable.estekhare.getContext()) +
                        "\n\n" +
                        // translate
                        ((AyahText) resultRunnable.list.get(
                                resultRunnable.offset)).getTranslator(resultRunnable.estekhare.getContext()));

    }
}
