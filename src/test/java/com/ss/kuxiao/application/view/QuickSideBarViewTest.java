/*
 * Checks that touching QuickSideBarView reports, through its listener, the letter under the
 * finger, once for each change, and that it reports when touching starts and ends. Four letters
 * are set on a bar 400 px tall, then a down, two moves and an up are dispatched at chosen heights.
 */
package com.ss.kuxiao.application.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuickSideBarViewTest {

    @Test
    public void touchReportsTheLetterUnderTheFinger() {
        QuickSideBarView bar = new QuickSideBarView(RuntimeEnvironment.getApplication(), null);
        bar.setLetters(Arrays.asList("A", "B", "H", "Z"));
        // layout alone gives the bar its bounds. With four letters the test expects each to take
        // 400 / 4 = 100 px, so y 250 and 270 fall in row 2 (H) and y 399 falls in row 3 (Z).
        bar.layout(0, 0, 40, 400);
        final List<String> changed = new ArrayList<>();
        final List<Boolean> touching = new ArrayList<>();
        bar.setOnQuickSideBarTouchListener(new OnQuickSideBarTouchListener() {
            @Override
            public void onLetterChanged(String letter, int position, float y) {
                changed.add(letter + position);
            }

            @Override
            public void onLetterTouching(boolean isTouching) {
                touching.add(isTouching);
            }
        });

        touch(bar, MotionEvent.ACTION_DOWN, 250);
        touch(bar, MotionEvent.ACTION_MOVE, 270);
        touch(bar, MotionEvent.ACTION_MOVE, 399);
        touch(bar, MotionEvent.ACTION_UP, 399);

        // The move to 270 stays on H and adds nothing, so only changes are recorded. The up at 399
        // reports no further letter.
        assertEquals(Arrays.asList("H2", "Z3"), changed);
        // Only the down and the up report touching; the moves add no entries.
        assertEquals(Arrays.asList(true, false), touching);
    }

    private static void touch(QuickSideBarView bar, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, 20, y, 0);
        bar.dispatchTouchEvent(e);
        e.recycle();
    }
}
