/*
 * Shows the success screen after either a password change or a registration, and picks its image,
 * title, texts and visible parts from the intent's "type" extra. The screen adds itself to
 * LoginActivityCollector, and every way out calls LoginActivityCollector.finishAll together with
 * opening the next screen. Those ways out are the login button, the certification button, the
 * registration image and the back key. Most lead to MainActivity, and the certification button
 * leads to WebViewActivity.
 */
package com.ss.kuxiao.application.activity;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.kuxiao.application.R;
import com.ss.kuxiao.application.http.UrlUtil;
import com.ss.kuxiao.application.util.LoginActivityCollector;
import com.ss.kuxiao.application.util.Utils;

public class ResultActivity extends BaseActivity {

    private LinearLayout ll_authentication;
    private ImageView iv_rz;
    private TextView tv_wxts;
    private TextView tv_login;
    private ImageView iv_img2;
    private String type;

    private TextView tv_tex;
    private TextView tv_tex2;

    @Override
    protected void initView() {
        setWindowTranslucentFlags();
        ll_authentication = findViewById( R.id.ll_authentication );
        iv_rz = findViewById( R.id.iv_rz );
        tv_wxts = findViewById( R.id.tv_wxts );
        tv_login = findViewById( R.id.tv_login );
        iv_img2 = findViewById( R.id.iv_img2 );
        tv_tex = findViewById( R.id.tv_tex );
        tv_tex2 = findViewById( R.id.tv_tex2 );

        // Adds this screen to the collector whose finishAll every exit handler below calls.
        LoginActivityCollector.addActivity( this );
        type = getIntent().getStringExtra( "type" );

        // The "type" extra must be present, because it is dereferenced without a null check. Any
        // value other than "FORGET" takes the registration branch.
        if (type.equals( "FORGET" )) {
            iv_img2.setImageResource( R.mipmap.img_modification_succeed );
            setTitle( "修改成功" );
            tv_tex.setText( "密码修改成功! " );
            tv_tex2.setVisibility( View.GONE );
            tv_login.setText( "重新登录" );
            ll_authentication.setVisibility( View.GONE );
            setBack();
        } else {
            // The image is looked up and wired only for registration, so in the password branch it
            // has no click handler.
            ImageView iv_img= findViewById( R.id.iv_img );
            iv_img.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Utils.isFastClick is keyed by the view id and drops a repeated tap on the
                    // same view.
                    if (Utils.isFastClick(v.getId())) {
                        return;
                    }
                    openActivity( MainActivity.class );
                    LoginActivityCollector.finishAll();
                }
            } );

            tv_wxts.setVisibility( View.VISIBLE );
            SpannableStringBuilder builder = new SpannableStringBuilder( getResources().getString( R.string.wxts ) );
            ForegroundColorSpan colorSpan = new ForegroundColorSpan( getResources().getColor( R.color.text_huang ) );
            // Colour and a 1.5x size apply to the characters at index 0 to 4 of R.string.wxts.
            // SpannableStringBuilder.setSpan throws if that string is shorter than five
            // characters.
            builder.setSpan( colorSpan, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan( 1.5f );
            builder.setSpan( sizeSpan, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
            tv_wxts.setText( builder );
            setTitle( "注册成功" );

        }


        tv_login.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastClick(v.getId())) {
                    return;
                }
                LoginActivityCollector.finishAll();
                openActivity( MainActivity.class );
            }
        } );

        iv_rz.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastClick(v.getId())) {
                    return;
                }
                Bundle bundle = new Bundle();
                // The "back" value is passed through to WebViewActivity together with the
                // certification page URL.
                bundle.putString( "back","backMain" );
                bundle.putString( "url", UrlUtil.H5_RZZX );
                openActivity( WebViewActivity.class ,bundle);
                LoginActivityCollector.finishAll();
            }
        } );

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After switching to MainActivity, the key event still goes to super, so the normal back
        // handling runs as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            openActivity( MainActivity.class );
            LoginActivityCollector.finishAll();
        }

        return super.onKeyDown( keyCode, event );
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_result;
    }
}
