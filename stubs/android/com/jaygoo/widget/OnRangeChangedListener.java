/*
 * Stand-in for the RangeSeekBar library's API (com.jaygoo.widget), which no registry serves here.
 * Written for this project; holds only the members the project calls. Not the library's code.
 */
package com.jaygoo.widget;

/** Callbacks of a {@link RangeSeekBar}: value changes and the start and end of a drag. */
public interface OnRangeChangedListener {

    /** The selected values changed; isFromUser is true for a drag, false for setProgress. */
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    /** A drag of the left (isLeft) or right thumb began. */
    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    /** The drag of the left (isLeft) or right thumb ended. */
    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
