/*
 * Builds full-screen dialogs that a touch outside cannot close: a plain one, and one showing an
 * image, text and a live countdown to a given end time. The countdown version parses the end time,
 * gives up when it has already passed, and starts a CountDownTimer kept in the shared static timer
 * field. Each tick updates a label, and the finish dismisses the dialog. stopTime cancels and
 * clears whichever timer that field holds.
 */
package com.ss.kuxiao.application.util;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.kuxiao.application.R;

import pl.droidsonroids.gif.GifImageView;

public class DialogUtils {
	public static CountDownTimer timer;

	public static Dialog ShowDialog(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.activity_dialog_face, null);
		LinearLayout layout = view.findViewById(R.id.dialog_view);

		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		//设置窗口的尺寸
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		window.setGravity(Gravity.CENTER);
		window.setAttributes(lp);
		try {
			// If show throws, the dialog is dismissed but still returned, so callers always get a
			// non-null dialog here.
			dialog.show();
		} catch (Exception e) {
			dialog.dismiss();
		}
		return dialog;
	}

	public static Dialog ShowDialogImg(Context context,int imgId,String text,String endTime) {
		View view = LayoutInflater.from(context).inflate(R.layout.activity_dialog_face2, null);
		LinearLayout layout = view.findViewById(R.id.dialog_view);
		GifImageView gifView = view.findViewById(R.id.face_gif);
		TextView tv_content=view.findViewById(R.id.tv_content);
		TextView tv_endTime=view.findViewById(R.id.tv_endTime);
		long currentTime=System.currentTimeMillis();
		long endTimeMillis=TimeUtils.getTimeStamp(endTime,"yyyy-MM-dd HH:mm:ss");
		// With the end at 10:00:05 and now 10:00:00, remainTime is 5000 ms. An end already passed
		// returns null before any dialog is built, so callers must check for null.
		if(currentTime>endTimeMillis){
			return null;
		}
		long remainTime=endTimeMillis-currentTime;
		tv_content.setText(text);
		gifView.setImageResource(imgId);
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		//设置窗口的尺寸
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		window.setGravity(Gravity.CENTER);
		window.setAttributes(lp);
		// The back key cannot close it either, so it goes away only when the countdown finishes or
		// on an explicit dismiss.
		dialog.setCancelable(false);
		try {
			dialog.show();
			// The countdown starts only after show succeeds.
			startTime(remainTime,tv_endTime,dialog);
		} catch (Exception e) {
			dialog.dismiss();
		}
		return dialog;
	}
	public static void startTime(long remainTime, final TextView tv_endTime,final Dialog dialog) {
		timer = new CountDownTimer(remainTime, 1000 ) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Ticks with under one second left, such as 999 ms, give 0 here and leave the
				// label unchanged.
				if ((millisUntilFinished / 1000) != 0) {
					String time="预计：" + TimeUtils.formatDuring(millisUntilFinished) + "后结束";
					tv_endTime.setText(time);
					LogUtil.showLog(time);
				}
			}
			@Override
			public void onFinish() {
				dialog.dismiss();
				// Clears the shared reference once this countdown has ended, unless a newer
				// timer has replaced it.
				if (timer == this) {
					stopTime();
				}
			}
		};
		timer.start();
	}
	public static void stopTime(){
		// Does nothing when no timer is held, so repeated calls are harmless.
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
	}
}
