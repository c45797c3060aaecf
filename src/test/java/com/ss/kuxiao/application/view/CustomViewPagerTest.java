/*
 * Checks that CustomViewPager ignores a swipe while setScanScroll is false and turns the page once
 * it is true. A three-page adapter of empty views is attached, the pager gets a fixed 400 x 400
 * size, and the same synthetic left swipe is replayed through dispatchTouchEvent in each mode.
 */
package com.ss.kuxiao.application.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomViewPagerTest {

    @Test
    public void swipeTurnsPagesOnlyWhileScanScrollIsOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomViewPager pager = new CustomViewPager(activity, null);
        // Each page is a bare View that is added to the container and serves as its own key, which
        // is why isViewFromObject compares with ==.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // ViewPager works out page offsets and swipe distances from its width. Calling measure and
        // layout by hand gives it that width, because without one a swipe could not move a page.
        activity.setContentView(pager);
        pager.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 400, 400);

        pager.setScanScroll(false);
        swipeLeft(pager);
        assertEquals(0, pager.getCurrentItem());

        pager.setScanScroll(true);
        swipeLeft(pager);
        // With scrolling on, the same swipe moves one page forward, from 0 to 1.
        assertEquals(1, pager.getCurrentItem());
    }

    private static void swipeLeft(View pager) {
        long t = SystemClock.uptimeMillis();
        // Five samples 10 ms apart move the finger from x 380 to 60, which is 320 px leftward at y
        // 200. That is far more than the touch slop, so the pager treats it as a drag.
        float[] xs = {380, 340, 260, 160, 60};
        for (int i = 0; i < xs.length; i++) {
            // The first sample is DOWN, the last is UP, and the ones between are MOVE.
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, action, xs[i], 200, 0);
            pager.dispatchTouchEvent(e);
            // Each obtained event goes back to the MotionEvent pool after dispatch.
            e.recycle();
        }
    }
}
