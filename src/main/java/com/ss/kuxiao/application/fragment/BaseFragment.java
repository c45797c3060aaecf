/*
 * Gives tab fragments a way to start screens with the left-slide transition and to show toasts.
 * Both openActivity forms share one path, with the shorter one supplying an empty bundle.
 */
package com.ss.kuxiao.application.fragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.util.DialogUtil;
import com.ss.kuxiao.application.util.LogUtil;
import com.ss.kuxiao.application.util.StringUtil;

/**
 * The tabs' base: opens screens and shows toasts as BaseActivity does.
 */
public class BaseFragment extends Fragment {

    public void openActivity(Class<?> name) {
        openActivity(name, new Bundle());
    }

    public void openActivity(Class<?> name, Bundle bundle) {
        LogUtil.showLog(name.getName());
        // getActivity is used unchecked here and in showToast, so these calls need the fragment to
        // be attached.
        Intent intent = new Intent(getActivity(), name);
        intent.putExtras(bundle);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void showToast(String str) {
        // Empty text, as StringUtil.isEmpty judges it, shows no toast.
        if (!StringUtil.isEmpty(str)) {
            DialogUtil.getInstance().showToast(getActivity().getApplicationContext(), str);
        }
    }
}
