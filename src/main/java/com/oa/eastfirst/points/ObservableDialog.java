/*
 * Wraps a PopupDialogView and replaces the listener in its config with one that forwards each
 * callback to the given listener when it is non-null. On onDismiss2 it also notifies Observers,
 * after the forwarded call, with a map holding one placeholder object under key 0. show and
 * dismiss pass through to the controller.
 */
package com.oa.eastfirst.points;

import java.util.HashMap;
import java.util.Observable;

public class ObservableDialog extends Observable {
	protected static final String TAG = "WithIntentDialog";

	public PopupDialogView getController() {
		return controller;
	}

	PopupDialogView controller;

	public ObservableDialog(PopupDialogView popupDialog,final CommonPopupDialog.PopupDialogListener listener) {
		super();
		this.controller = popupDialog;
		// Any listener already in the config is replaced here, so callbacks reach only the
		// listener passed to this constructor.
		this.controller.getConfig().listener = new CommonPopupDialog.PopupDialogListener() {
			
			@Override
			public void onRightClick() {
				if (listener != null)
					listener.onRightClick();
			}
			
			@Override
			public void onLeftClick() {
				if (listener != null)
				listener.onLeftClick();
			}
			
			@Override
			public void onCancel() {
				if (listener != null)
				listener.onCancel();
			}
			
			@Override
			public void onDismiss2() {
				if (listener != null)
				listener.onDismiss2();
				notifyDismissed();
			}
		};
	}

	private void notifyDismissed() {
		HashMap<Integer, Object> map = new HashMap<Integer, Object>();
		map.put(0, new Object());
		// Observable ignores notifyObservers unless setChanged was called first.
		setChanged();
		notifyObservers(map);
	}

	public void show() {
		if (controller != null) {

			controller.show();
		}
	}

	public void dismiss() {
		if (controller != null) {
			controller.dismiss();
		}
	}

}
