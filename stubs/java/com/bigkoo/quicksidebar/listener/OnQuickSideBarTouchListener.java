// Stand-in for the QuickSideBar library (com.bigkoo.quicksidebar), which no registry here serves:
// the touch callbacks a letter side bar reports through.
package com.bigkoo.quicksidebar.listener;

public interface OnQuickSideBarTouchListener {

    /** The touched letter, its index in the bar and the touch height. */
    void onLetterChanged(String letter, int position, float y);

    void onLetterTouching(boolean touching);
}
