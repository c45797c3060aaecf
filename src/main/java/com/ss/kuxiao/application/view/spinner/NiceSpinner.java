/*
 * A TextView showing the current string with a drawn down-arrow. Each tap builds a new
 * ListPopupWindow over dataList, anchored to the spinner. Picking a row dismisses the popup, shows
 * that row's text through setSelectedIndex, then notifies the listener. Only the text is kept as
 * selection state; no index is stored.
 */
package com.ss.kuxiao.application.view.spinner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down of strings: shows the selected item with an arrow, and a tap opens the list.
 * Only a choice in the list calls the listener; setSelectedIndex does not, so two spinners can
 * keep each other in step.
 */
public class NiceSpinner extends AppCompatTextView {
    /**
     * Held by reference. Each drop-down adapter reads the list object current when it opens.
     */
    private List<String> dataList = new ArrayList<>();
    /**
     * Starts at 0, so the popup matches the spinner's width unless setType(1) is called.
     */
    private int type;
    private OnSpinnerItemSelectedListener listener;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = getResources().getDisplayMetrics().density;
        // A triangle from (0,0) to (10,0) to (5,6), pointing down. PathShape scales that 10 x 6
        // box to the bounds below, e.g. 30 x 18 px at density 3.
        Path path = new Path();
        path.lineTo(10, 0);
        path.lineTo(5, 6);
        path.close();
        ShapeDrawable arrow = new ShapeDrawable(new PathShape(path, 10, 6));
        arrow.getPaint().setColor(Color.parseColor("#999999"));
        // Bounds must be set before setCompoundDrawables, which does not size the drawable itself.
        arrow.setBounds(0, 0, (int) (10 * dp), (int) (6 * dp));
        setCompoundDrawables(null, null, arrow, null);
        setCompoundDrawablePadding((int) (4 * dp));
        setMinHeight((int) (36 * dp));
        setGravity(Gravity.CENTER_VERTICAL);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDropDown();
            }
        });
    }

    public void attachDataSource(List<String> list) {
        dataList = list;
        // For an empty list this does nothing, so the old text stays.
        setSelectedIndex(0);
    }

    public void setSelectedIndex(int position) {
        // Out-of-range positions are ignored silently, leaving the shown text as it was.
        if (position < 0 || position >= dataList.size()) return;
        setText(dataList.get(position));
    }

    /**
     * Type 1 lets the drop-down grow wider than the spinner, to fit longer items.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setOnSpinnerItemSelectedListener(OnSpinnerItemSelectedListener listener) {
        this.listener = listener;
    }

    private void showDropDown() {
        final ListPopupWindow popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        // Modal, so a touch outside dismisses the popup instead of reaching the views below.
        popup.setModal(true);
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, dataList));
        int width = getWidth();
        if (type == 1) {
            float padding = 40 * getResources().getDisplayMetrics().density;
            for (String s : dataList) {
                // For example, spinner 300 px wide, widest item 250 px, density 2: 250 * 1.3 + 80
                // = 405, so the popup is 405 px. It is never narrower than the spinner.
                width = Math.max(width, (int) (getPaint().measureText(s) * 1.3f + padding));
            }
        }
        popup.setWidth(width);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popup.dismiss();
                setSelectedIndex(position);
                if (listener != null) {
                    // ArrayAdapter's item id is the position, so id equals position here.
                    listener.onItemSelected(NiceSpinner.this, view, position, id);
                }
            }
        });
        popup.show();
    }
}
