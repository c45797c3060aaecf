package com.ss.kuxiao.application.util;

import android.os.CountDownTimer;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * The SMS resend countdown on a TextView: while it runs the view is disabled and shows
 * "59s" + the suffix in the countdown colour; at the end it offers "重新发送验证码" again.
 */
public class CountDownUtil1 {
    private final TextView textView;
    private long countDownMillis = 60000;
    private int normalColorRes;
    private int countDownColorRes;
    private String djs = "后重新发送";
    private CountDownTimer timer;

    public CountDownUtil1(TextView textView) {
        this.textView = textView;
    }

    public CountDownUtil1 setCountDownMillis(long millis) {
        this.countDownMillis = millis;
        return this;
    }

    /** Colour resources: the clickable state, then the counting state. */
    public CountDownUtil1 setCountDownColor(int normalColorRes, int countDownColorRes) {
        this.normalColorRes = normalColorRes;
        this.countDownColorRes = countDownColorRes;
        return this;
    }

    /** Text after the remaining seconds. */
    public void setDJS(String djs) {
        this.djs = djs;
    }

    public void start() {
        if (timer != null) {
            timer.cancel();
        }
        textView.setEnabled(false);
        setColor(countDownColorRes);
        textView.setText(countDownMillis / 1000 + "s" + djs);
        timer = new CountDownTimer(countDownMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                textView.setText((millisUntilFinished + 999) / 1000 + "s" + djs);
            }

            @Override
            public void onFinish() {
                textView.setEnabled(true);
                setColor(normalColorRes);
                textView.setText("重新发送验证码");
            }
        }.start();
    }

    private void setColor(int colorRes) {
        if (colorRes != 0) {
            textView.setTextColor(ContextCompat.getColor(textView.getContext(), colorRes));
        }
    }
}
