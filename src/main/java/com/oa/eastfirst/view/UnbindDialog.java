/*
 * Builds ConfirmDialog prompts for unbinding a third-party account. Every button that has a
 * listener here closes the dialog first and then passes the clicked view on to the caller's
 * listener.
 */
package com.oa.eastfirst.view;

import android.app.Activity;
import android.view.View;

import com.oa.eastfirst.ui.widget.ConfirmDialog;

/**
 * 解除第三方账号绑定的确认框。
 * The listeners run after the dialog has closed.
 */
public class UnbindDialog {

    /**
     * 确认解除绑定
     */
    public static void show(Activity activity, final View.OnClickListener unbindListener) {
        // Final so that the click listener can close this same dialog.
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        // No negative listener is set, so cancelling runs none of the caller's code.
        dialog.setMessage("确定要解除绑定吗？").setNegativeText("取消").setPositiveText("解除绑定")
                .setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        unbindListener.onClick(v);
                    }
                });
        dialog.show();
    }

    /**
     * For an account whose only sign-in is this platform and that has no phone bound: unbinding
     * would leave no way to sign in, so binding a phone is offered next to unbinding.
     */
    public static void showWithBindPhone(Activity activity, final View.OnClickListener bindPhoneListener,
                                         final View.OnClickListener unbindListener) {
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        // Unlike show, unbinding is the negative button here and binding a phone the positive one.
        dialog.setMessage("解除绑定后将无法用此账号登录，建议先绑定手机号").setNegativeText("解除绑定").setPositiveText("绑定手机")
                .setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        unbindListener.onClick(v);
                    }
                })
                .setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // A null listener throws here, after the dialog has already closed.
                        bindPhoneListener.onClick(v);
                    }
                });
        dialog.show();
    }
}
