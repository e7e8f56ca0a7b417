/*
 * Runs RangeSeekBar under Robolectric and records every listener callback as a string in events,
 * so each test compares the exact sequence of calls. Values are set through setRange and
 * setProgress, and touches are sent through dispatchTouchEvent after an explicit measure and
 * layout.
 */
package com.jaygoo.widget;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Checks the RangeSeekBar stand-in: reported values, clamping, and a drag of the nearer thumb. */
@RunWith(RobolectricTestRunner.class)
public class RangeSeekBarTest {

    /**
     * Filled by the listener in setUp; its formats, such as "changed 6.0 18.0 false", are what the
     * assertions match.
     */
    private final List<String> events = new ArrayList<>();
    private RangeSeekBar bar;

    @Before
    public void setUp() {
        bar = new RangeSeekBar(RuntimeEnvironment.getApplication());
        bar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue,
                    boolean isFromUser) {
                events.add("changed " + leftValue + " " + rightValue + " " + isFromUser);
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
                events.add("start " + isLeft);
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                events.add("stop " + isLeft);
            }
        });
    }

    @Test
    public void settingRangeAndValuesReportsThemToTheListener() {
        bar.setRange(0f, 23f);
        bar.setProgress(6f, 18f);

        // setRange alone reports nothing; only setProgress adds an event, with isFromUser false.
        assertEquals(List.of("changed 6.0 18.0 false"), events);
    }

    @Test
    public void valuesOutsideTheRangeAreHeldToIt() {
        bar.setRange(100f, 500f, 1f);
        bar.setProgress(50f, 900f);
        bar.setProgress(300f, 300.5f);
        bar.setProgress(500f, 500f);

        // Per call: 50 and 900 are held to 100 and 500; 300.5 becomes 301 on the step of 1; two
        // values of 500 come out as 499 and 500.
        assertEquals(List.of(
                "changed 100.0 500.0 false",
                "changed 300.0 301.0 false",
                "changed 499.0 500.0 false"), events);
    }

    @Test
    public void dragMovesTheNearerThumbAndReportsFromUser() {
        bar.setRange(0f, 100f);
        bar.setProgress(20f, 80f);
        // The exact 400 by 60 size gives touch x positions fixed places on the track once layout
        // has run.
        bar.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 400, 60);
        // Drops the event from setProgress, so only the drag's events are compared.
        events.clear();

        // x = 120 is nearer the left thumb (value 20); x = 200 is the middle of the track.
        touch(MotionEvent.ACTION_DOWN, 120f);
        touch(MotionEvent.ACTION_MOVE, 200f);
        touch(MotionEvent.ACTION_UP, 200f);

        // The right thumb keeps 80, and x 200 gives the left thumb 50, reported as from the user
        // between start and stop.
        assertEquals(List.of("start true", "changed 50.0 80.0 true", "stop true"), events);
    }

    private void touch(int action, float x) {
        MotionEvent event = MotionEvent.obtain(0L, 0L, action, x, 30f, 0);
        bar.dispatchTouchEvent(event);
        event.recycle();
    }
}
