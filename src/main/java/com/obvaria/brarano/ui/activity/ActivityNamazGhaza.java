/*
 * Tracks eight counters, keeps them in one comma-separated preference string under the key
 * "NamazGhaza", and shows each one as a text line and as a bar in a bar chart. onCreate injects
 * the views, configures the chart, loads the counts, binds the add/remove buttons, draws the chart
 * and fills the texts. Each button click goes through updateCount, which changes one counter,
 * refreshes its text and the chart, then writes all counts back. The counts list is the shared
 * state: index i (0..7) matches text view i+1, button pair i+1, chart x value i and chart data set
 * i.
 */
package com.obvaria.brarano.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.prefs.AppPreferences;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.negahetazheco.brarano.R;

import info.bramevik.framework.activity.NAppCompatActivity;

import java.util.ArrayList;

import app.util2.PrefsUtils;
import app.util2.ViewUtils;

public class ActivityNamazGhaza extends NAppCompatActivity {

    /**
     * Counter values in fixed order. loadCounts fills it, only updateCount changes it, and
     * updateChart and the text updates read it; the rest of the class assumes it holds eight
     * entries.
     */
    private ArrayList<Integer> counts = new ArrayList<>();
    /**
     * Holder whose fields the injector assigns in onCreate; every view access goes through it, so
     * none of its fields can be used before inject() has run.
     */
    private NamazGhazaViews views;

    /**
     * Plain field holder passed to setTarget; it has no logic of its own.
     */
    private class NamazGhazaViews {
        TextView txtActionBarTitle;
        ImageView imgActionBarBack;

        /**
         * One label per counter; both onCreate and updateCount write to them.
         */
        TextView txtNamazGhaza1;
        TextView txtNamazGhaza2;
        TextView txtNamazGhaza3;
        TextView txtNamazGhaza4;
        TextView txtNamazGhaza5;
        TextView txtNamazGhaza6;
        TextView txtNamazGhaza7;
        TextView txtNamazGhaza8;

        /**
         * One remove/add pair per counter; the suffix n selects counter index n-1 in
         * bindCountButtons.
         */
        ImageView imgNamazGhazaRemove1;
        ImageView imgNamazGhazaAdd1;
        ImageView imgNamazGhazaRemove2;
        ImageView imgNamazGhazaAdd2;
        ImageView imgNamazGhazaRemove3;
        ImageView imgNamazGhazaAdd3;
        ImageView imgNamazGhazaRemove4;
        ImageView imgNamazGhazaAdd4;
        ImageView imgNamazGhazaRemove5;
        ImageView imgNamazGhazaAdd5;
        ImageView imgNamazGhazaRemove6;
        ImageView imgNamazGhazaAdd6;
        ImageView imgNamazGhazaRemove7;
        ImageView imgNamazGhazaAdd7;
        ImageView imgNamazGhazaRemove8;
        ImageView imgNamazGhazaAdd8;

        BarChart barChart;
    }

    /* CORE -------------------------------------------------------------------------------------- */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The holder is created before injection so setTarget has an object to fill.
        views = new NamazGhazaViews();

        new ViewInjector(this)
                .withDefaults()
                .setLayoutRes(R.layout.activity_namaz_ghaza)
                .setFullscreen(AppPreferences.getFullScreen(getContext()))
                .setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
                .setTarget(views)
                .inject();

        // Runs after inject() because it reads the injected title and back views.
        setupActionBar();

        // for chart
        views.barChart.setDrawBarShadow(false);
        // Value labels are drawn above each bar; the DefaultValueFormatter(0) set in updateChart
        // makes them whole numbers.
        views.barChart.setDrawValueAboveBar(true);
        views.barChart.getDescription().setEnabled(false);
        // Pinch and double-tap zoom are both turned off, so the eight bars stay at a fixed scale.
        views.barChart.setPinchZoom(false);
        views.barChart.setDoubleTapToZoomEnabled(false);
        XAxis xAxis = views.barChart.getXAxis();
        // Bar x positions are data set indexes, so this maps x 0..7 to the title of the matching
        // counter. The cast truncates, so 2.0 gives case 2, the asr title. Any other value returns
        // an empty string.
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v) {
                String title = "";
                switch ((int)v) {
                    case 0:
                        title = getString(R.string.namaz_ghaza_title_sobh);
                        break;
                    case 1:
                        title = getString(R.string.namaz_ghaza_title_zohr);
                        break;
                    case 2:
                        title = getString(R.string.namaz_ghaza_title_asr);
                        break;
                    case 3:
                        title = getString(R.string.namaz_ghaza_title_maghreb);
                        break;
                    case 4:
                        title = getString(R.string.namaz_ghaza_title_esha);
                        break;
                    case 5:
                        title = getString(R.string.namaz_ghaza_title_ayat);
                        break;
                    case 6:
                        title = getString(R.string.namaz_ghaza_title_rozeh);
                        break;
                    case 7:
                        title = getString(R.string.namaz_ghaza_title_rozeh_kaffare);
                        break;
                }
                return title;
            }
        });
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // The left axis is pinned at zero, so each bar's height is measured from zero and a zero
        // count draws no bar.
        views.barChart.getAxisLeft().setAxisMinimum(0);
        // Only the left axis shows a scale.
        views.barChart.getAxisRight().setEnabled(false);

        // load counts from storage
        loadCounts();

        // bind buttons
        bindCountButtons();

        // update chart
        updateChart();

        // update UI texts
        for (int i=0; i < counts.size(); i++) {
            // Counter i is written to view i+1. Each string resource holds the placeholder "num",
            // which is replaced by the formatted count; for example, a count of 12 puts
            // formatNumber(12) where "num" was. This switch mirrors the one in updateCount, so the
            // two must change together.
            int c = counts.get(i);
            switch (i+1) {
                case 1:
                    views.txtNamazGhaza1.setText(getString(R.string.namaz_ghaza_sobh).replace("num", ViewUtils.formatNumber(c)));
                    break;
                case 2:
                    views.txtNamazGhaza2.setText(getString(R.string.namaz_ghaza_zohr).replace("num", ViewUtils.formatNumber(c)));
                    break;
                case 3:
                    views.txtNamazGhaza3.setText(getString(R.string.namaz_ghaza_asr).replace("num", ViewUtils.formatNumber(c)));
                    break;
                case 4:
                    views.txtNamazGhaza4.setText(getString(R.string.namaz_ghaza_maghreb).replace("num", ViewUtils.formatNumber(c)));
                    break;
                case 5:
                    views.txtNamazGhaza5.setText(getString(R.string.namaz_ghaza_esha).replace("num", ViewUtils.formatNumber(c)));
                    break;
                case 6:
                    views.txtNamazGhaza6.setText(getString(R.string.namaz_ghaza_ayat).replace("num", ViewUtils.formatNumber(c)));
                    break;
                case 7:
                    views.txtNamazGhaza7.setText(getString(R.string.namaz_ghaza_rozeh).replace("num", ViewUtils.formatNumber(c)));
                    break;
                case 8:
                    views.txtNamazGhaza8.setText(getString(R.string.namaz_ghaza_rozeh_kafare).replace("num", ViewUtils.formatNumber(c)));
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Wires sixteen click listeners: remove button n calls updateCount(n-1, false) and add button
     * n calls updateCount(n-1, true).
     */
    private void bindCountButtons() {
        // 0 [sobh]
        views.imgNamazGhazaRemove1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCount(0, false);
            }
        });
        views.imgNamazGhazaAdd1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCount(0, true);
            }
        });

        // 1 [zohr]
        views.imgNamazGhazaRemove2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCount(1, false);
            }
        });
        views.imgNamazGhazaAdd2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCount(1, true);
            }
        });

        // 2 [asr]
        views.imgNamazGhazaRemove3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCount(2, false);
            }
        });
        views.imgNamazGhazaAdd3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCount(2, true);
            }
        });

        // 3 [maghreb]
        views.imgNamazGhazaRemove4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCount(3, false);
            }
        });
        views.imgNamazGhazaAdd4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCount(3, true);
            }
        });

        // 4 [esha]
        views.imgNamazGhazaRemove5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCount(4, false);
            }
        });
        views.imgNamazGhazaAdd5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCount(4, true);
            }
        });

        // 5 [ayat]
        views.imgNamazGhazaRemove6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCount(5, false);
            }
        });
        views.imgNamazGhazaAdd6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCount(5, true);
            }
        });

        // 6 [rozeh]
        views.imgNamazGhazaRemove7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCount(6, false);
            }
        });
        views.imgNamazGhazaAdd7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCount(6, true);
            }
        });

        // 7 [rozeh kaffare]
        views.imgNamazGhazaRemove8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCount(7, false);
            }
        });
        views.imgNamazGhazaAdd8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCount(7, true);
            }
        });
    }

    private void setupActionBar() {
        views.txtActionBarTitle.setText(getString(R.string.namaz_ghaza));
        // The back image routes through onBackClick6, which calls onBackPressed.
        views.imgActionBarBack.setOnClickListener(this::onBackClick6);
    }

    /**
     * Rebuilds counts from the stored string, falling back to eight zeros when nothing is stored.
     * A piece that is not an integer makes parseInt throw NumberFormatException.
     */
    private void loadCounts() {
        // Cleared first so that a repeated call does not append a second set of counters.
        counts.clear();

        String countsStr = PrefsUtils.getStringPref(getContext(), "NamazGhaza", "0,0,0,0,0,0,0,0");
        // String.split drops trailing empty strings, so "3,0,1,0,0,0,0,2," as written by
        // saveCounts still yields eight pieces.
        String[] parts = countsStr.split(",");
        for (String part : parts) {
            counts.add(Integer.parseInt(part));
        }
    }

    /**
     * Writes each count followed by a comma, so [1,0,0,0,0,0,0,0] becomes "1,0,0,0,0,0,0,0,",
     * which loadCounts reads back.
     */
    private void saveCounts() {
        StringBuilder builder = new StringBuilder();
        for (int i=0; i < counts.size(); i++) {
            builder.append(counts.get(i));
            builder.append(",");
        }
        PrefsUtils.putStringPref(getContext(), "NamazGhaza", builder.toString());
    }

    /**
     * A remove click lowers the counter only while it is above zero, so counts never drop below 0.
     * An add click raises it with no upper limit. For example, remove on 0 stays 0 and add on 5
     * gives 6. A null add would throw when it is unboxed.
     */
    private void updateCount(int index, Boolean add) {
        int currentCount = counts.get(index);
        if (!add && (currentCount > 0)) {
            counts.set(index, --currentCount);
        } else if (add) {
            counts.set(index, ++currentCount);
        }
        // Re-read so the label shows the stored value even when nothing changed, as with remove at
        // zero.
        currentCount = counts.get(index);

        // Same index-to-view mapping as in onCreate, where view is index+1.
        switch (index+1) {
            case 1:
                views.txtNamazGhaza1.setText(getString(R.string.namaz_ghaza_sobh).replace("num", ViewUtils.formatNumber(currentCount)));
                break;
            case 2:
                views.txtNamazGhaza2.setText(getString(R.string.namaz_ghaza_zohr).replace("num", ViewUtils.formatNumber(currentCount)));
                break;
            case 3:
                views.txtNamazGhaza3.setText(getString(R.string.namaz_ghaza_asr).replace("num", ViewUtils.formatNumber(currentCount)));
                break;
            case 4:
                views.txtNamazGhaza4.setText(getString(R.string.namaz_ghaza_maghreb).replace("num", ViewUtils.formatNumber(currentCount)));
                break;
            case 5:
                views.txtNamazGhaza5.setText(getString(R.string.namaz_ghaza_esha).replace("num", ViewUtils.formatNumber(currentCount)));
                break;
            case 6:
                views.txtNamazGhaza6.setText(getString(R.string.namaz_ghaza_ayat).replace("num", ViewUtils.formatNumber(currentCount)));
                break;
            case 7:
                views.txtNamazGhaza7.setText(getString(R.string.namaz_ghaza_rozeh).replace("num", ViewUtils.formatNumber(currentCount)));
                break;
            case 8:
                views.txtNamazGhaza8.setText(getString(R.string.namaz_ghaza_rozeh_kafare).replace("num", ViewUtils.formatNumber(currentCount)));
                break;
        }

        // update view
        updateChart();

        // update storage
        saveCounts();
    }

    /**
     * Builds one single-entry list per counter, with x = i and y = count. The first call creates
     * eight colored data sets; later calls reuse the chart's existing sets and only swap their
     * entries, so colors and the value formatter are set once.
     */
    private void updateChart() {
        ArrayList<ArrayList<BarEntry>> dataset = new ArrayList<>();

        for (int i=0; i < counts.size(); i++) {
            ArrayList<BarEntry> yVals = new ArrayList<>();
            // 1f* turns the int count into the float that BarEntry takes.
            yVals.add(new BarEntry(i, 1f*counts.get(i)));
            dataset.add(yVals);
        }

        // The chart has no data before the first call from onCreate, so that call takes the create
        // branch and every later call takes the update branch.
        if ((views.barChart.getData() != null) && (((BarData)views.barChart.getData()).getDataSetCount() > 0)) {
            // update
            for (int i=0; i < dataset.size(); i++) {
                // Data set i receives list i; this relies on the chart's set count matching the
                // size of counts.
                BarDataSet set = (BarDataSet) ((BarData)views.barChart.getData()).getDataSetByIndex(i);
                // The old single entry is removed, then setValues installs the new one-entry list.
                set.removeEntry(0);
                set.setValues(dataset.get(i));
            }

            ((BarData)views.barChart.getData()).notifyDataChanged();
            // The data notify recomputes value bounds and the chart notify recalculates axes, so a
            // raised count can also raise the axis maximum.
            views.barChart.notifyDataSetChanged();
        } else {
            // new
            ArrayList<DataSet<BarEntry>> dataSetList = new ArrayList<>();
            for (int i = 0; i < dataset.size(); i++) {
                // Each set gets an empty label.
                DataSet<BarEntry> set = new BarDataSet(dataset.get(i), "");
                // Colors cycle every four sets: indexes 0 and 4 are green, 1 and 5 orange, 2 and 6
                // red, 3 and 7 blue.
                switch (i % 4) {
                    case 0:
                        set.setColor(getContext().getResources().getColor(R.color.md_green_600));
                        break;
                    case 1:
                        set.setColor(getContext().getResources().getColor(R.color.md_orange_600));
                        break;
                    case 2:
                        set.setColor(getContext().getResources().getColor(R.color.md_red_600));
                        break;
                    case 3:
                        set.setColor(getContext().getResources().getColor(R.color.md_blue_600));
                        break;
                }

                dataSetList.add(set);
            }

            // The constructor takes exactly the first eight sets. With fewer than eight counts,
            // get throws IndexOutOfBoundsException; with more, the extra sets are not added.
            ChartData<IBarDataSet> data = new BarData(
                (IBarDataSet) dataSetList.get(0),
                (IBarDataSet) dataSetList.get(1),
                (IBarDataSet) dataSetList.get(2),
                (IBarDataSet) dataSetList.get(3),
                (IBarDataSet) dataSetList.get(4),
                (IBarDataSet) dataSetList.get(5),
                (IBarDataSet) dataSetList.get(6),
                (IBarDataSet) dataSetList.get(7)
            );
            // Values over the bars show zero decimal places.
            data.setValueFormatter(new DefaultValueFormatter(0));

            views.barChart.setData(data);
        }

        // Redraws on both paths.
        views.barChart.invalidate();
    }

    /* VIEWS ENENTS------------------------------------------------------------------------------- */

    private void onBackClick6(View view) {
        onBackPressed();
    }
}
