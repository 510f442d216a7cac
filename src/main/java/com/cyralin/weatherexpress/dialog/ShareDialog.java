/*
 * Full-width share sheet at the bottom of the screen, with seven share targets and a cancel
 * button. initView inflates the layout, makes the dialog the click listener for every button and
 * sizes the window. onClick turns each button id into one call on the ShareListener; cancel only
 * dismisses. setListener must be called before any share button is tapped, since onClick calls the
 * listener without a null check.
 */
package com.cyralin.weatherexpress.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyralin.weatherexpress.R;

public class ShareDialog extends Dialog implements View.OnClickListener{
    private Context context;
    private TextView wechatView;
    private TextView momentsView;
    private TextView qqView;
    private TextView qzoneView;
    private TextView weiboView;
    private TextView smsView;
    private TextView textShareView;
    private TextView cancelView;
    private ShareListener listener;

    /**
     * Delegates to the themed constructor, which already sets context and calls initView; this
     * constructor then sets context and calls initView again.
     */
    public ShareDialog(Context context) {
        this(context, R.style.CustomeDialogStyle);
        this.context = context;
        initView(context);
    }

    public ShareDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initView(context);
    }

    /**
     * Every button uses this dialog as its click handler, so all routing happens in onClick.
     */
    private void initView(Context context) {
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_share_dialog, null);
        qqView = (TextView) layout.findViewById(R.id.tv_share_qq);
        qqView.setOnClickListener(this);
        weiboView = (TextView) layout.findViewById(R.id.tv_share_weibo);
        weiboView.setOnClickListener(this);
        qzoneView = (TextView) layout.findViewById(R.id.tv_share_qzone);
        qzoneView.setOnClickListener(this);
        wechatView = (TextView) layout.findViewById(R.id.tv_share_wechat);
        wechatView.setOnClickListener(this);
        momentsView = (TextView) layout.findViewById(R.id.tv_share_moments);
        momentsView.setOnClickListener(this);
        smsView = (TextView) layout.findViewById(R.id.tv_share_sms);
        smsView.setOnClickListener(this);
        textShareView = (TextView) layout.findViewById(R.id.tv_share_text);
        textShareView.setOnClickListener(this);
        cancelView = (TextView) layout.findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(this);

        setContentView(layout);
        Window dialogWindow = getWindow();
        // Places the window at the bottom and sets its width to the default display's width.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        dialogWindow.setAttributes(layoutParams);
    }

    @Override
    public void onClick(View v) {
        // Ids that are not listed fall through and do nothing.
        switch (v.getId()) {
            case R.id.tv_share_wechat:
                listener.onWechatClick();
                break;
            case R.id.tv_share_moments:
                listener.onMomentsClick();
                break;
            case R.id.tv_share_qq:
                listener.onQqClick();
                break;
            case R.id.tv_share_qzone:
                listener.onQzoneClick();
                break;
            case R.id.tv_share_weibo:
                listener.onWeiboClick();
                break;
            case R.id.tv_share_sms:
                listener.onSmsClick();
                break;
            case R.id.tv_share_text:
                listener.onTextClick();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    /**
     * Replaces any earlier listener.
     */
    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    public interface ShareListener {
        void onWechatClick();
        void onMomentsClick();
        void onQqClick();
        void onQzoneClick();
        void onWeiboClick();
        void onSmsClick();
        void onTextClick();
    }
}
