/* Stand-in for the MPAndroidChart library (not served by any registry): only the members ActivityNamazGhaza calls. */
package com.github.mikephil.charting.formatter;

/** Turns a value into the text drawn for it. */
public abstract class ValueFormatter {
    public abstract String getFormattedValue(float value);
}
