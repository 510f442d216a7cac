/*
 * Lets the user set a nickname and pick an avatar. Typing a non-empty nickname restyles the
 * complete button. Tapping the upload icon opens an AvatarPickerDialog anchored to the bottom of
 * the screen and fades this activity's window to half opacity. A result for request code 0 with
 * RESULT_OK shows a toast.
 */
package com.cyralin.weatherexpress.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.oa.eastfirst.util.ToastUtils;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.dialog.AvatarPickerDialog;

public class SettingUserInfoActivity extends BaseStatusBarActivity implements OnClickListener {

	Button completeButton;
	ImageView uploadIcon;
	EditText nicknameEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_userinfo_layout);
		initViews();
	}

	private void initViews() {
		uploadIcon = (ImageView) findViewById(R.id.iv_upload);
		uploadIcon.setOnClickListener(SettingUserInfoActivity.this);
		nicknameEdit = (EditText) findViewById(R.id.edit_nickname);
		completeButton = (Button) findViewById(R.id.btn_complete);

		nicknameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Checks the EditText's current text rather than the Editable argument; only a
				// non-empty nickname switches the button to bg_corner, and an empty field leaves
				// its background as it is.
				if (!TextUtils.isEmpty(nicknameEdit.getText().toString())) {
					completeButton.setBackgroundResource(R.drawable.bg_corner);
				}
			}
		});
		completeButton.setOnClickListener(SettingUserInfoActivity.this);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.iv_upload:
			AvatarPickerDialog avatarPickerDialog = new AvatarPickerDialog(SettingUserInfoActivity.this);
			// The dialog's window is set to a 0.5 dim amount and bottom gravity before show, so it
			// opens as a bottom sheet over the dimmed activity.
			Window window = avatarPickerDialog.getWindow();
			WindowManager.LayoutParams wlp = window.getAttributes();
			wlp.dimAmount = 0.5f;
			window.setGravity(Gravity.BOTTOM);
			window.setAttributes(wlp);
			avatarPickerDialog.show();
			dimBackground(1.0f, 0.5f);
			break;

		default:
			break;
		}
	}

	/**
	 * Animates this window's alpha from the from value to the to value over 200 ms, applying each
	 * frame's value through setAttributes; for example, 1.0 to 0.5 fades the activity to half
	 * opacity.
	 */
	public void dimBackground(final float from, final float to) {
		final Window window = this.getWindow();
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
		valueAnimator.setDuration(200);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				WindowManager.LayoutParams attributes = window.getAttributes();
				attributes.alpha = (Float) animation.getAnimatedValue();
				window.setAttributes(attributes);
			}
		});
		valueAnimator.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0 is handled, and only when RESULT_OK is returned; every other code or
		// result is ignored.
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				ToastUtils.showToast(SettingUserInfoActivity.this, "拍照");
			}
			break;

		default:
			break;
		}
	}
}
