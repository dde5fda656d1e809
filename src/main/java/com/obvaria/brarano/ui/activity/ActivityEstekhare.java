/*
 * Picks a Quran page for an estekhare, either at random or from a page the user types, and shows
 * the ayah and interpretation found for it. startEstekhare looks up an Interpretation and the
 * ayahs on that page. It then posts a ResultRunnable that fills the result card and closes the
 * progress dialog. Three cards share one screen, and the show methods switch which one is visible.
 * showingResult tells onBackPressed whether to return to the main card instead of leaving.
 */
package com.obvaria.brarano.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.prefs.AppPreferences;
import app.quran.data.AyahRepository;
import app.quran.data.SurahQuery;
import app.text.AyahInfo;
import app.text.AyahText;
import app.util2.TypefaceCache;
import app.util2.ViewUtils;

import com.google.android.material.card.MaterialCardView;
import com.obvaria.brarano.core.ApplicationLoader;
import com.obvaria.brarano.ui.customview.PageInputDialog;
import com.negahetazheco.brarano.R;

import info.bramevik.framework.activity.NAppCompatActivity;

import java.io.IOException;
import java.util.ArrayList;

import interpretation.Interpretation;

public class ActivityEstekhare extends NAppCompatActivity {
    /**
     * Only showAdab sets this; while it is true, back returns to the main card.
     */
    private boolean showingResult = false;

    /**
     * Holder whose fields the ViewInjector in onCreate fills; they stay null until inject() runs.
     */
    class EstekhareViews {
        Button btnEstekhare;
        Button btnEstekhareHand;
        Button btnEstekhareAdab;
        MaterialCardView cvEstekhare;
        MaterialCardView cvEstekhareNatije;
        MaterialCardView cvEstekhareDesc;
        TextView txtEstekhareDesc;
        TextView txtEstekhareAr;
        TextView txtEstekhareNatijeDesc;
        TextView txtEstekhareNatijeAye;
        TextView txtEstekhareNatijeTarjomeh;
        TextView txtEstekhareNatijePage;
        TextView btnEstekhareNatijeInQuran;
        TextView btnEstekhareNatijeShare;
        Button btnEstekhareNatijeNew;

        private EstekhareViews() {}
    }
    ActivityEstekhare.EstekhareViews views;

    private void setupToolbar() {
        setActionBarTitle(R.string.estekhare);
        setupGuideButton(getActivity(), "AcEstekhare");
        setupBackButton();
    }

    private void setupListeners() {

        views.btnEstekhareHand.setOnClickListener(this::showHandDialog);
        views.btnEstekhareAdab.setOnClickListener(this::showAdab);

        views.btnEstekhare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The random index is doubled minus one, so 5 becomes page 9 and 1 stays page 1.
                int page=ViewUtils.randomInt(1,302);
                // only odd page numbers are picked
                page=page*2-1;
                startEstekhare(page);
            }
        });

        views.btnEstekhareNatijeNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMainCard();
            }
        });
    }

    private void showAdab(View view) {
        showingResult=true;
        try {
            // A failed read is only logged, and the description card is still shown with whatever
            // text the view already holds.
            ViewUtils.loadRawText(this, R.raw.estekhare_adab,views.txtEstekhareDesc,Boolean.FALSE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        showDescription();
    }

    private void showHandDialog(View view) {
        // Returns to the main card before asking for a page. A valid page goes to startEstekhare
        // through EstekhareHandListener, and an invalid one shows an error toast.
        showMainCard();
        new PageInputDialog(ActivityEstekhare.this)
                .setListener(new EstekhareHandListener(ActivityEstekhare.this)
                ).show();
    }

    private void showDescription() {
        views.cvEstekhare.setVisibility(View.GONE);
        views.cvEstekhareNatije.setVisibility(View.GONE);
        views.cvEstekhareDesc.setVisibility(View.VISIBLE);
    }

    private void showMainCard() {
        views.cvEstekhare.setVisibility(View.VISIBLE);
        views.cvEstekhareNatije.setVisibility(View.GONE);
        views.cvEstekhareDesc.setVisibility(View.GONE);
    }
    final void startEstekhare(int page) {
        // ResultRunnable dismisses this progress dialog. Each early exit below dismisses it
        // itself, so for a page with no interpretation or no ayahs the dialog just closes and the
        // screen stays as it was.
        ProgressDialog progressBar = ProgressDialog.show(getActivity(), "", getString(R.string.loading), true);
        progressBar.show();
        Interpretation interpretation = Interpretation.find(getContext(), page);
        if (interpretation != null) {
            ArrayList<AyahText> list = AyahRepository.getAyahsOnPage(getContext(), page);
            if (list.size()>0) {
                // skip the first entry when its file name ends with "000"
                int offset=0;
                if (list.get(0).fileName.endsWith("000")) {
                    offset=1;
                }
                // The surah of the chosen entry names the result. The same list and offset are
                // handed on, so ResultRunnable shows that same entry.
                AyahInfo suraInfo = SurahQuery.getSurah(getContext(), list.get(offset).surah);
                // The result appears 1500 ms later, with the progress dialog shown in the
                // meantime.
                int postDelayed = 1500;
                ApplicationLoader.getHandler().postDelayed(new ResultRunnable(this, page, suraInfo, list, offset, interpretation, progressBar), postDelayed);
            } else
                progressBar.dismiss();
        } else {
            progressBar.dismiss();
        }
    }

    final void showResultCard() {
        views.cvEstekhare.setVisibility(View.GONE);
        views.cvEstekhareNatije.setVisibility(View.VISIBLE);
        views.cvEstekhareDesc.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        if (showingResult) {
            showingResult = false;
            showMainCard();
        } else super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // The holder must exist before inject() fills it. The toolbar, cards and listeners are set
        // up only afterwards because they use its fields.
        views=new EstekhareViews();
        new ViewInjector(this)
                .setFeatures()
                .setLayoutRes(R.layout.activity_estekhare)
                .setFullscreen(AppPreferences.getFullScreen(getContext()))
                .setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
                .setTarget(views)
                .inject();
        setupToolbar();
        showMainCard();
        setupListeners();
        views.txtEstekhareAr.setTypeface(TypefaceCache.getTypeface(getContext(),"fonts/nabi.ttf"));
        views.txtEstekhareNatijeAye.setTypeface(TypefaceCache.getTypeface(getContext(),"fonts/nabi.ttf"));
    }
}
