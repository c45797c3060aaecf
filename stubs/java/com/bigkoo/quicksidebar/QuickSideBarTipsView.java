// Stand-in for the QuickSideBar library (com.bigkoo.quicksidebar), which no registry here serves:
// the bubble that shows the current side-bar letter. The app only places it in a layout.
package com.bigkoo.quicksidebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class QuickSideBarTipsView extends TextView {

    public QuickSideBarTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }
}
