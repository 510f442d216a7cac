/*
 * Shows a PopupWindow built from a DialogConfig. show() picks a layout by config.style, fills the
 * content text and whichever left or right buttons that layout has, and displays it at the
 * configured gravity and offsets relative to the anchor view. Clicks and dismissal are reported to
 * config.listener, and the dismiss listener restores the activity window's alpha and drops the
 * popupWindow reference. The context must be an Activity because window attributes are reached
 * through a cast.
 */
package com.oa.eastfirst.points;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyralin.weatherexpress.R;

public class CommonPopupDialog implements PopupDialogView{

	/**
	 * Style codes matched against config.style in show(); 2, 3 and unknown values keep the
	 * two-button layout but skip the dimming.
	 */
	public static final int STYLE_RESERVED_3 = 3;
	public static final int STYLE_RESERVED_2 = 2;
	public static final int STYLE_ONLY_CONTENT = 1;
	public static final int STYLE_TWO_BUTTON = 0;
	PopupWindow popupWindow;
	Context context;
	View anchorView;
	DialogConfig config;

	public CommonPopupDialog(View rootView, Context context,
			DialogConfig config) {
		super();
		this.anchorView=rootView;
		this.context = context;
		this.config = config;
	}
	
	private void checkConfig(DialogConfig config){
		// show() calls this first, so a missing config fails before anything is inflated.
		if (config==null) {
			throw new RuntimeException("config null");
		}
	}
	
	@Override
	public void show() {
		checkConfig(config);
		LayoutInflater mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int layoutId=R.layout.base_common_popup_dialog_two_btn;
		
		switch (config.style) {
		case STYLE_TWO_BUTTON:
			layoutId=R.layout.base_common_popup_dialog_two_btn;
			WindowManager.LayoutParams lp=((Activity)context).getWindow().getAttributes();
			// Only the two-button style dims the activity window to half opacity; restoreWindow
			// sets it back to 1.0 on dismiss.
			lp.alpha=0.5f;
			((Activity)context).getWindow().setAttributes(lp);
			break;
		case STYLE_ONLY_CONTENT:
			layoutId=R.layout.base_common_popup_dialog_only_content;
			break;
		case STYLE_RESERVED_2:
			break;
		case STYLE_RESERVED_3:
			break;
		default:
			break;
		}
		
		View parent = mLayoutInflater.inflate(layoutId, null);
		// Every chosen layout must contain tv_content, since it is used without a null check.
		TextView tvContent=(TextView)parent.findViewById(R.id.tv_content);
		tvContent.setText(config.contentText);
		
		// Buttons are optional, so each one is wired only if the inflated layout contains it.
		View v= parent.findViewById(R.id.left_btn);
		if (v!=null) {
			TextView btnLeft= (TextView) v;
			btnLeft.setText(config.leftText);
			btnLeft.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Without a listener a click neither calls back nor closes the popup.
					if (config.listener!=null) {
						config.listener.onLeftClick();
						if (popupWindow!=null) {
							popupWindow.dismiss();
						}
					}
					
				}
			});
		}
		
		v= parent.findViewById(R.id.right_btn);
		if (v!=null) {
			TextView btnRight= (TextView) v;
			btnRight.setText(config.rightText);
			btnRight.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (config.listener!=null) {
						config.listener.onRightClick();
						if (popupWindow!=null) {
							popupWindow.dismiss();
						}
					}
					
				}
			});
		}
		
		popupWindow = new PopupWindow(parent, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT );
		popupWindow.setFocusable(true);
		// A background drawable together with setOutsideTouchable lets a touch outside the popup
		// close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(config.animationStyle);
		//monitor popupWindow dismiss event
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
			public void onDismiss() {
				if (config.listener!=null) {
					config.listener.onDismiss2();
				}
				restoreWindow();
			}
		});
		//show dialog
		
		popupWindow.showAtLocation(anchorView,config.gravity, config.xOffset, config.yOffset);
		// The back key closes the popup on key-down; returning false leaves the event for other
		// handlers.
		parent.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction()==KeyEvent.ACTION_DOWN) {
					 if (keyCode == KeyEvent.KEYCODE_BACK) {
						 popupWindow.dismiss();
					}
				}
				return false;
			}
		});
		popupWindow.update();
	}
	
	/**
	 * Runs from the dismiss listener; it restores alpha to 1.0 even for styles that never dimmed
	 * and clears popupWindow, so a later dismiss() does nothing.
	 */
	public void restoreWindow(){
		WindowManager.LayoutParams lp= ((Activity) context).getWindow()
				.getAttributes();
		lp.alpha = 1.0f;
		((Activity) context).getWindow().setAttributes(lp);
		try {
			popupWindow.update();
			popupWindow = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public interface PopupDialogListener {

		public void onLeftClick();

		public void onRightClick();

		public void onCancel();

		public void onDismiss2();
	}

	@Override
	public void dismiss() {
		if (popupWindow!=null) {
			popupWindow.dismiss();
		}
	}

	@Override
	public DialogConfig getConfig() {
		return config;
	}
}
