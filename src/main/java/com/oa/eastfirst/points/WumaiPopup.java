/*
 * Shows the dialog_wumai layout in a PopupWindow anchored to anchorView and placed by the gravity
 * and offsets in its DialogConfig. show inflates the layout, sizes the image and left button from
 * Utils.r, hooks the button to the config listener and installs a dismiss handler that reports
 * onDismiss2 and resets the Activity window alpha to 1. Each show builds a fresh window, and the
 * field is nulled after dismissal, so dismiss is a no-op before show or after closing.
 */
package com.oa.eastfirst.points;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa.eastfirst.util.Utils;
import com.cyralin.weatherexpress.R;

public class WumaiPopup  implements PopupDialogView{
Context context;
DialogConfig config;
View anchorView;
PopupWindow popupWindow;

@Override
public DialogConfig getConfig() {
	return config;
}

@Override
public void dismiss() {
	if (popupWindow != null) {
		popupWindow.dismiss();
	};
}

public WumaiPopup(View anchorView, Context context, DialogConfig config) {
	super();
	this.anchorView = anchorView;
	this.context = context;
	this.config = config;
}

private void checkConfig(DialogConfig config) {
	if (config==null)
		throw new RuntimeException("config null");
}

@Override
public void show() {
	checkConfig(config);
	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	View layout = inflater.inflate(R.layout.dialog_wumai, null);
	View exitBtn = layout.findViewById(R.id.left_btn);// 签到按钮
	View image = layout.findViewById(R.id.img);
	// Four fifths of the Utils.r value sets the image width; 720 gives 576.
	image.getLayoutParams().width = (int) (Utils.r(context) * 4.0f / 5.0f);
	RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) exitBtn.getLayoutParams();
	// With a 576 image width the button is 576*1.6/3 = 307 wide and its bottom margin is
	// 576*0.8979592*45/439 = 53.
	layoutParams.width =(int) (image.getLayoutParams().width*1.6f/3);
	layoutParams.bottomMargin= (int) (image.getLayoutParams().width * 0.8979592f * 45.0f / 439.0f);
	if (exitBtn != null) {
		((TextView) exitBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup closes on click only when a listener is set; otherwise the click is
				// ignored.
				if (config.listener != null) {
					config.listener.onLeftClick();
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}
			}
		});
	}
	popupWindow = new PopupWindow(layout, RelativeLayout.LayoutParams.WRAP_CONTENT,
			RelativeLayout.LayoutParams.WRAP_CONTENT);
	popupWindow.setFocusable(true);
	// Setting a background is what lets the outside-touchable popup close on a touch outside it.
	popupWindow.setBackgroundDrawable(new BitmapDrawable());
	popupWindow.setOutsideTouchable(true);
	popupWindow.setAnimationStyle(config.animationStyle);

	// 设置好参数之后再show
	popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			// onDismiss2 runs before the window alpha is reset.
			if (config.listener != null)
				config.listener.onDismiss2();
			restoreWindowAlpha();
			
		}
	});
	popupWindow.showAtLocation(anchorView, config.gravity, config.xOffset,
			config.yOffset);
	
	// A back key down closes the popup; false is returned so the event still propagates.
	layout.setOnKeyListener(new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& keyCode == KeyEvent.KEYCODE_BACK) {
				popupWindow.dismiss();
			}

			return false;
		}
	});
	popupWindow.update();
	
}


/**
 * 恢复窗体透明度
 */
public void restoreWindowAlpha() {
	// context is cast to Activity here, so it must be an Activity for the alpha reset to work.
	WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
	lp.alpha = 1f;
	((Activity) context).getWindow().setAttributes(lp);
	try {
		
		popupWindow.update();
		// Nulling the field turns further dismiss calls into no-ops until the next show.
		popupWindow = null;
	} catch (Exception e) {
		e.printStackTrace();
	}
}

}
