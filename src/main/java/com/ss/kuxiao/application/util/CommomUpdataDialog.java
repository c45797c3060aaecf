package com.ss.kuxiao.application.util;

import android.content.Context;

import com.ss.kuxiao.application.view.CommomDialog;

/** The update notice: the confirm dialog with "no" that can be hidden, and "ok". */
public class CommomUpdataDialog extends CommomDialog {
    public interface OnCloseListener extends CommomDialog.OnCloseListener {
    }

    public CommomUpdataDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId, content, listener);
    }

    public void setNo(String name, boolean visible) {
        setNegativeButton(name);
        setNegativeVisible(visible);
    }

    public void setOk(String name) {
        setPositiveButton(name);
    }
}
