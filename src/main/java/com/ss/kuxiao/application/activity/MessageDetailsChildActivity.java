/*
 * Shows one message's title and HTML content, with inline base64 images decoded on background
 * threads and swapped in once each is ready.
 */
package com.ss.kuxiao.application.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.util.FileUtil;
import com.ss.kuxiao.application.util.LogUtil;

public class MessageDetailsChildActivity extends BaseActivity {

    private TextView tv_content;

    @Override
    protected int getLayout() {
        return R.layout.activity_message_details_child;
    }

    @Override
    protected void initView() {
        setTitleImg(R.mipmap.back_black);
        setBack();
        setTitle(getIntent().getStringExtra("title"));
        setWindowTranslucentFlags();
        tv_content = findViewById(R.id.tv_content);
        // Html.fromHtml asks the ImageGetter for a drawable for each image source and gets the
        // level-list drawable back at once, before any decoding has happened.
        Spanned spanned = Html.fromHtml(getIntent().getStringExtra("content"), Html.FROM_HTML_MODE_COMPACT, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // Each image gets its own drawable, so a later decode can't overwrite another's.
                LevelListDrawable mDrawable = new LevelListDrawable();
                // Decode the base64 image in the background; a placeholder is shown until then
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Level 0 is the launcher-icon placeholder, shown at 200×200 px until
                        // level 1 is set.
                        mDrawable.addLevel(0, 0, getResources().getDrawable(R.mipmap.ic_launcher));
                        mDrawable.setBounds(0, 0, 200, 200);
                        try {
                            // Only the PNG data-URI prefix is stripped, so the bare base64 payload
                            // reaches FileUtil.base64ToBitmap. A source without that prefix is
                            // passed through unchanged.
                            String sourceNew = source.replace("data:image/png;base64,", "");
                            LogUtil.showLog("什么玩意" + sourceNew);
                            Bitmap bitmap = FileUtil.base64ToBitmap(sourceNew);
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(null, bitmap);
                            mDrawable.addLevel(1, 1, bitmapDrawable);
                            // The bounds follow the decoded bitmap, so a 640×480 image takes up
                            // 640×480 px in the text.
                            mDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                            mDrawable.setLevel(1);
                            // Setting the text again (on the UI thread) makes the TextView measure
                            // the drawable's new bounds and show level 1.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CharSequence t = tv_content.getText();
                                    tv_content.setText(t);
                                    tv_content.invalidate();
                                }
                            });
                        } catch (Exception e) {
                            // Any failure while decoding is logged and the drawable stays at level
                            // 0, keeping the placeholder.
                            LogUtil.showLog(e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }).start();
                return mDrawable;
            }
        }, null);
        // The text is set at once, and images are filled in later as each background decode sets
        // the same text again.
        tv_content.setText(spanned);
    }

}
