/*
 * Shows the word entries of one surah in a scrolling list and scrolls it to a requested ayah.
 * onCreate reads the "sure" extra (surah id, default 1) and the "sureAye" extra (target ayah key),
 * injects the views, attaches a LoghatAdapter over words, then loadWords fills the list.
 * scrollPosition is the state shared by every scroll path: it is set from the first word whose
 * ayahKey or ayahNumber matches, the list jumps there, and a delayed smooth scroll posted to the
 * application handler follows. The toolbar's go-to button opens a page picker whose choice goes to
 * scrollToAyeNumber.
 */
package com.obvaria.brarano.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.AppPreferences;

import com.obvaria.brarano.core.ApplicationLoader;
import com.obvaria.brarano.ui.adapters.SpeedyLinearLayoutManager;
import com.negahetazheco.brarano.R;

import app.quran.settings2.GotoPageDialog;

import info.bramevik.framework.activity.NAppCompatActivity;

import java.util.ArrayList;

import app.util2.DebugLog;
import app.util2.StringUtils;

import app.ui.adapter.AutoScroller;

import app.adapter.LoghatAdapter;

import app.quran.data.WordEntry;
import app.quran.data.SurahQuery;
import app.text.AyahInfo;

public class ActivityLoghatname extends NAppCompatActivity {

    /**
     * Filled by ViewInjector in onCreate; initToolbar and every scroll method read it, so none may
     * run before injection.
     */
    private LoghatnameViews views;
    private LoghatAdapter wordAdapter = null;
    /**
     * Refilled in place by loadWords, which then notifies the adapter it was passed to.
     */
    private ArrayList<WordEntry> words = new ArrayList<>();
    private int surahId = 1;
    private String targetAye = "";
    /**
     * Keeps its previous value when a search finds no match, so the list then scrolls to the top
     * (0) or to the last position found.
     */
    int scrollPosition = 0;
    private RecyclerView.SmoothScroller smoothScroller;

    private void initToolbar() {
        views.txtActionBarTitle.setText(getString(R.string.loghat_name));

        views.imgActionBarGoTo.setVisibility(View.VISIBLE);
        views.imgActionBarGoTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGotoDialog();
            }
        });
    }

    private void showGotoDialog() {
        AyahInfo surah = SurahQuery.getSurah(getContext(), surahId);
        GotoPageDialog dialog = new GotoPageDialog(getActivity());
        // The picker runs from 1 to surah.getPage(), and the chosen number is matched against
        // ayahNumber.
        dialog.setTitle(getString(R.string.goto_aye).replace("x", "(" + surah.getPage() + "-1)"))
                .setMaxPage(surah.getPage())
                .setPage(1)
                .setListener(new GotoPageDialog.OnPageSelectedListener() {
                    @Override
                    public void onPageSelected(int aye) {
                        scrollToAyeNumber(aye);
                    }
                }).show();
    }

    /**
     * wordAdapter must already exist because it is notified here; a null result from
     * getWordsBySurah leaves the list empty.
     */
    private void loadWords() {
        words.clear();
        ArrayList<WordEntry> list = WordEntry.getWordsBySurah(getContext(), surahId);
        if (list != null) {
            words.addAll(list);
        }
        DebugLog.print("sureid: " + surahId + " quranWords: " + words.size());
        wordAdapter.notifyDataSetChanged();
        findAndScrollToAye();
    }

    /**
     * Jumps straight to the position first, then 100 ms later starts a smooth scroll to the same
     * index so it ends aligned by the scroller.
     */
    private void scrollToSavedPosition() {
        DebugLog.print("scrollToPosition " + scrollPosition);
        views.lstLoghatname.getLayoutManager().scrollToPosition(scrollPosition);

        ApplicationLoader.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    smoothScroller.setTargetPosition(scrollPosition);
                    views.lstLoghatname.getLayoutManager().startSmoothScroll(smoothScroller);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 100);
    }

    /**
     * An empty or null target skips scrolling, leaving the list at its top.
     */
    private void findAndScrollToAye() {
        if (StringUtils.isEmptyOrNull(targetAye)) {
            return;
        }

        for (int i = 0; i < words.size(); i++) {
            if (words.get(i).ayahKey.equals(targetAye)) {
                scrollPosition = i;
                break;
            }
        }

        // The scroll is posted 200 ms after the data change was notified instead of running at
        // once.
        ApplicationLoader.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    scrollToSavedPosition();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 200);
    }

    /**
     * Matches the first word of the chosen ayah; words of one ayah share its number, so the scroll
     * lands on that ayah's first word.
     */
    private void scrollToAyeNumber(int ayeNumber) {
        for (int i = 0; i < words.size(); i++) {
            if (words.get(i).ayahNumber == ayeNumber) {
                scrollPosition = i;
                break;
            }
        }

        views.lstLoghatname.getLayoutManager().scrollToPosition(scrollPosition);

        ApplicationLoader.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    smoothScroller.setTargetPosition(scrollPosition);
                    views.lstLoghatname.getLayoutManager().startSmoothScroll(smoothScroller);
                } catch (Exception e) {
                }
            }
        }, 100);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.views = new LoghatnameViews();

        new ViewInjector(this)
                .setFeatures()
                .setLayoutRes(R.layout.activity_loghatname)
                .setFullscreen(AppPreferences.getFullScreen(getContext()))
                .setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
                .setTarget(views)
                .inject();

        // Returns -1 as its vertical snap preference, which both smooth-scroll paths use.
        smoothScroller = new AutoScroller(getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                return -1;
            }
        };

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("sure")) {
                surahId = bundle.getInt("sure");
            }
            if (bundle.containsKey("sureAye")) {
                targetAye = bundle.getString("sureAye");
            }
        }

        // Runs after injection because it writes to views.
        initToolbar();

        wordAdapter = new LoghatAdapter(getContext(), words);
        views.lstLoghatname.setLayoutManager(new SpeedyLinearLayoutManager(getContext()));
        views.lstLoghatname.setAdapter(wordAdapter);

        // Last step, since it needs wordAdapter and the layout manager already set on the list.
        loadWords();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Holder for the views that ViewInjector fills through the setTarget call in onCreate.
     */
    private class LoghatnameViews {
        ImageView imgActionBarGoTo;
        TextView txtActionBarTitle;
        RecyclerView lstLoghatname;
    }
}
