/* Stand-in for the MPAndroidChart library (not served by any registry): only the members ActivityNamazGhaza calls. */
package com.github.mikephil.charting.components;

/** A chart part that can be switched off. */
public class ComponentBase {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public boolean isEnabled() { return enabled; }
}
