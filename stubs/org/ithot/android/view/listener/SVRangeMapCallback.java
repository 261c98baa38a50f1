/* Stand-in for the SeekView library's range callback: maps the slider's position to min..max and
 * reports it with step while dragging and end on release. */
package org.ithot.android.view.listener;

public abstract class SVRangeMapCallback {

    private final int min, max;

    public SVRangeMapCallback(int min, int max) {
        this.min = min;
        this.max = max;
    }

    /** fraction: the thumb's place along the bar, 0..1. */
    public void onFraction(float fraction) {
        step(Math.round(min + fraction * (max - min)));
    }

    public abstract void step(int value);

    public void end() {
    }
}
