/*
 * Abstract base for the app's screens: onCreate stores the context, sets the layout from
 * getLayout, registers the activity with LoginActivityCollector and then calls initView, so
 * subclasses can find their views there. Its title-bar helpers need the ids tv_title, iv_img and
 * rl_show in the subclass layout. It also provides translucent-window setup, activity launches
 * with a slide animation, a membership popup that dims the window, and a list of registered
 * EditTexts that can be blanked together. onDestroy closes the HTTP progress, removes the activity
 * from MyApp and empties that list.
 */
package com.ss.kuxiao.application.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.application.MyApp;
import com.ss.kuxiao.application.http.OkHttpUtil;
import com.ss.kuxiao.application.util.DialogUtil;
import com.ss.kuxiao.application.util.LogUtil;
import com.ss.kuxiao.application.util.LoginActivityCollector;
import com.ss.kuxiao.application.util.StringUtil;
import com.ss.kuxiao.application.util.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set to this in onCreate before initView runs, so it is null only before onCreate.
     */
    public Context context;
    /**
     * Set through setPermissionCallback; both of its methods receive the request code.
     */
    public PermissionCallback permissionCallback;
    /**
     * Fields registered through setEd; clearList blanks them and onDestroy empties the list.
     */
    List<EditText> editTexts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The content view must be set before initView, or the subclasses' findViewById calls
        // would return null.
        setContentView(getLayout());
        LoginActivityCollector.addActivity(this);
        initView();
    }

    protected abstract int getLayout();

    protected abstract void initView();

    public void setTitle(String str) {
        // Only text that StringUtil.isChinese accepts replaces the title; any other text leaves
        // the layout's title unchanged.
        if (!StringUtil.isChinese(str)){
            return;
        }
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(str);
    }

    /**
     * Like setTitle, this needs a tv_title view in the current layout.
     */
    public void setTitleColors(int color){
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setTextColor(color);
    }

    public void setBackgroundColors(int color){
        RelativeLayout rl_show = findViewById(R.id.rl_show);
        rl_show.setBackgroundColor(color);
    }

    /**
     * Returns the trimmed text, so "  abc " gives "abc" and input made only of spaces gives an
     * empty string.
     */
    public String getEditText(EditText editText) {
        return editText.getText().toString().trim();
    }

    public void showToast(String str) {
        // Empty messages are skipped, and the toast uses the application context so it does not
        // depend on this activity.
        if (!StringUtil.isEmpty(str)) {
            DialogUtil.getInstance().showToast(getApplicationContext(), str);
        }
    }

    /**
     * Sets the back icon and a listener that closes the screen; setBack only sets the listener,
     * and whichever of the two runs last owns the click.
     */
    public void setTitleImg(int res) {
        ImageView iv_img = findViewById(R.id.iv_img);
        iv_img.setImageResource(res);
        iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastClick(v.getId())) {
                    return;
                }
                finish();
            }
        });
    }

    public void setBack() {
        ImageView iv_img = findViewById(R.id.iv_img);
        iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastClick(v.getId())) {
                    return;
                }
                finish();
            }
        });
    }

    /**
     * 透明状态栏
     */
    protected void setTranslucentStatusAndNavigation() {
        // Both flags are added only on KitKat and later; older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //设置全透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //设置透明导航栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * 透明状态栏
     */
    protected void setWindowTranslucentFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From Lollipop on, the layout extends under the status bar and the bar is made
            // transparent, which needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS; KitKat gets only the
            // translucent-status flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                View decorView = window.getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                Window window = getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(attributes);
            }
        }
    }

    /**
     * The slide animation is set right after startActivity so that it applies to this transition.
     */
    public void openActivity(Class<?> name) {
        LogUtil.showLog(name.getName());
        startActivity(new Intent(this,name));
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Same as the method above, but the bundle's entries are copied into the Intent's extras
     * first.
     */
    public void openActivity(Class<?> name,Bundle bundle) {
        LogUtil.showLog(name.getName());
        Intent intent = new Intent(this,name);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Image values 0 to 2 choose the popup artwork and make the whole popup open
     * OpenMemberActivity with memberType set to that value; 3 shows view-only artwork with no such
     * click; any other value keeps the layout's default image and is still clickable.
     */
    public void showPopwindow(final int image, Activity activity) {
        View layout = LayoutInflater.from(activity).inflate(R.layout.pop, null);
        final PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A full-screen, focusable popup; touches outside it do not dismiss it, so the close icon
        // or the member click closes it.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(null);
        ImageView iv_show = layout.findViewById(R.id.iv_show);
        switch (image){
            case 0:
                iv_show.setImageResource(R.mipmap.img_sj_pt);
                break;
            case 1:
                iv_show.setImageResource(R.mipmap.img_sj_hj);
                break;
            case 2:
                iv_show.setImageResource(R.mipmap.img_sj_cj);
                break;
            case 3:
                iv_show.setImageResource(R.mipmap.img_look);
                break;
        }
        if (image != 3){
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.isFastClick(v.getId())) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("memberType",image);
                    openActivity(OpenMemberActivity.class,bundle);
                    popupWindow.dismiss();
                }
            });
        }
        popupWindow.setAnimationStyle(R.style.popwindowAnimStyle);
        popupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);
        // The window is dimmed to 0.6 while the popup is shown, and the dismiss listener sets it
        // back to 1 on every way of closing.
        darkenBackground(0.6f);
        ImageView iv_close = layout.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastClick(v.getId())) {
                    return;
                }
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
    }

    /**
     * 设置背景颜色的透明度
     */
    public void darkenBackground(Float bgAlpha) {
        // Sets the window's alpha: 0.6 makes it partly see-through and 1 makes it fully opaque
        // again; FLAG_DIM_BEHIND stays set afterwards.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from closing the progress dialog is dropped, so the activity is still
        // removed and the list is still cleared.
        try {
            OkHttpUtil.closePd();
        } catch (Exception e) {

        }
        MyApp.getApplication().removeActivity(this);
        editTexts.clear();
    }


    /**
     * The text is set only when it is not empty, but the field is registered every time, so a
     * field passed twice is listed twice.
     */
    public void setEd(EditText editText, String str) {
        if (!StringUtil.isEmpty(str)) {
            editText.setText(str);
        }
        editTexts.add(editText);
    }

    /**
     * Returns the same trimmed text as getEditText.
     */
    public String getEd(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * Blanks every registered field but keeps it registered for later calls.
     */
    public void clearList() {
        for (EditText editText : editTexts) {
            editText.setText("");
        }
    }

    public void setPermissionCallback(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    /**
     * Result hooks for a permission request, with the request code passed through.
     */
    public interface PermissionCallback {
        void onGranted(int requestCode);

        void onDenied(int requestCode);
    }
}
