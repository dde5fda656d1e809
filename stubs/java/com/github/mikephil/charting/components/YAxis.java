/* Stand-in for the MPAndroidChart library (not served by any registry): only the members ActivityNamazGhaza calls. */
package com.github.mikephil.charting.components;

/** The value axis; a set minimum fixes the bottom of the bars' scale. */
public class YAxis extends ComponentBase {
    private Float axisMinimum;

    public void setAxisMinimum(float min) { axisMinimum = min; }

    public Float getAxisMinimum() { return axisMinimum; }
}
