/*
 * Dialog without a title bar that shows an animated progress image, started when the dialog is
 * shown and stopped when it is dismissed; touches outside do not cancel it.
 */
package com.cyralin.weatherexpress.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.cyralin.weatherexpress.R;

public class LoadingDialog extends Dialog {
	private AnimationDrawable animation;
	private ImageView progressImage;

	public LoadingDialog(Context context) {
		super(context);
	}

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	protected LoadingDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, as requestWindowFeature requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.layout_mydialog, null);
		progressImage = (ImageView) view.findViewById(R.id.iv_progress);
		setContentView(view);
		setCanceledOnTouchOutside(false);
	}


	@Override
	public void show() {
		super.show();
		// Read after super.show because the first show runs onCreate, which assigns progressImage.
		// The image's drawable in layout_mydialog must be an AnimationDrawable or this cast fails.
		animation = (AnimationDrawable) progressImage.getDrawable();
		animation.start();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		animation = (AnimationDrawable) progressImage.getDrawable();
		animation.stop();
	}

	@Override
	public void cancel() {
		super.cancel();

	}


}
