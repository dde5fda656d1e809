/* Stand-in for the MPAndroidChart library (not served by any registry): only the members ActivityNamazGhaza calls. */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/** Entries sharing a label and a colour. */
public class DataSet<T extends BarEntry> {
    protected List<T> values;
    protected final String label;
    private int color = Color.rgb(140, 234, 255);

    public DataSet(List<T> values, String label) {
        this.values = values != null ? values : new ArrayList<>();
        this.label = label;
    }

    public void setColor(int color) { this.color = color; }

    public int getColor() { return color; }

    public void setValues(List<T> values) { this.values = values; }

    public void removeEntry(int index) {
        if (index >= 0 && index < values.size())
            values.remove(index);
    }

    public int getEntryCount() { return values.size(); }

    public T getEntryForIndex(int index) { return values.get(index); }
}
