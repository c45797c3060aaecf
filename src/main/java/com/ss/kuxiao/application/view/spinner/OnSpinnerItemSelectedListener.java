/*
 * Called by NiceSpinner after the user picks a drop-down row.
 */
package com.ss.kuxiao.application.view.spinner;

import android.view.View;

public interface OnSpinnerItemSelectedListener {
    void onItemSelected(NiceSpinner parent, View view, int position, long id);
}
