/*
 * Lets the user named by the uid extra set a nickname and an avatar. The submit button starts
 * disabled and is enabled by typing a non-empty name or by an upload result reported through
 * onUpload. Submitting a non-empty name shows a progress dialog and posts uid and nick to the
 * profile update URL; both network outcomes end in onGetPersonDetail, which hides the dialog and
 * closes the screen on success. Submitting with an empty name just finishes, and skip and back
 * both go through onBackPressed.
 */
package com.cyralin.weatherexpress.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.eastfirst.ui.widget.ToastHelper;
import com.oa.eastfirst.util.AppConfig;
import com.oa.eastfirst.util.NetworkUtils;
import com.oa.eastfirst.util.DensityUtil;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.airquality.UserHeadImageHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetUserNameActivity extends com.oa.eastfirst.BaseStatusBarActivity implements UserHeadImageHelper.UploadCallback{

    private ImageView backButton;
    private TextView submitButton;
    private View skipButton;
    private EditText nameEdit;
    private ImageView avatarView;
    private UserHeadImageHelper avatarPicker;
    String uid = "";
    /**
     * Set by onUpload and read by the text watcher, so clearing the name field keeps submit
     * enabled after an avatar upload.
     */
    boolean avatarUploaded;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setusername);
        configRootView(findViewById(R.id.root_view));
        configContentBellowStatusBarView(findViewById(R.id.content_bellow_statusbar_view), this);
        // Read before initViews, which passes uid to the avatar helper.
        uid = getIntent().getStringExtra("uid");
        initViews();
        bindClickListeners();

    }

    private void bindClickListeners() {
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateInput()) {
                    String username = nameEdit.getText().toString();
                    // An enabled submit with an empty name is only reachable after onUpload
                    // reported true, and then the screen closes without any network call.
                    if (username!=null&&!username.equals("")){
                        showProgressDialog();
                        doSubmit();
                    }else {
                        if (avatarUploaded){

                        }
                        finish();
                    }
                }
            }

        });
    }

    public void doSubmit() {
        Map<String, String> params = new HashMap();
        String uName = nameEdit.getText().toString();
        params.put("uid", uid);
        params.put("nick",uName);
        // Both callbacks feed onGetPersonDetail; a failure passes null, which only dismisses the
        // dialog and leaves the screen open for another try.
        NetworkUtils.request(this, AppConfig.EDIT_UPDATE_URL, params, JSONObject.class, 0L, new NetworkUtils.RequestCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result, String url) {
                onGetPersonDetail(result);
            }

            @Override
            public void onFail(NetworkUtils.NetworkFialEnum type, String message, String url) {
                onGetPersonDetail(null);
            }
        });
    }

    /**
     * Success needs "status" equal to the string "true", then the screen closes. A missing key
     * throws, is logged, and the dialog is still dismissed; with null JSON (a failed request) it is
     * dismissed too.
     */
    public void onGetPersonDetail(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                String status = jsonObject.getString("status");
                String msg = jsonObject.getString("msg");
                // getString turns a JSON boolean into its text, so both true and "true" pass this
                // test.
                if (status != null && status.equals("true")) {
                    ToastHelper.show(this, "设置成功", Toast.LENGTH_SHORT);
                    finish();
                } else {
                    // On refusal the server's msg is shown and the screen stays open so the name
                    // can be changed and sent again.
                    ToastHelper.show(this, msg, Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            dissmissProgressDialog();
        } else {
            dissmissProgressDialog();
        }
    }

    private boolean validateInput(){
        return true;
    }

    private void initViews() {
        skipButton = findViewById(R.id.tiaoguo);
        backButton = (ImageView) findViewById(R.id.imgbtn_titlebar_left);
        avatarView = (ImageView) findViewById(R.id.select_from_gallery);
        // The helper gets the avatar view and this activity; setUploadCallback routes its upload
        // result to onUpload.
        avatarPicker = new UserHeadImageHelper(true,avatarView,this);
        avatarPicker.clearRoundedHead(uid);
        avatarPicker.setUploadCallback(this);
        avatarPicker.setView(findViewById(R.id.bottom_anchor));
        nameEdit = (EditText)findViewById(R.id.edit_suggestion);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Submit stays enabled for an empty name once an avatar was uploaded
                if (editable == null || editable.toString() == null || editable.toString().length() <= 0) {
                    if (avatarUploaded) {
                        setSubmitEnabled(true);
                    }else{
                        setSubmitEnabled(false);
                    }
                }else{
                    setSubmitEnabled(true);
                }
            }
        });
        submitButton = (TextView)findViewById(R.id.btn_submit);
        // Disabled until a name is typed or an upload succeeds.
        submitButton.setEnabled(false);
    }

    protected void setSubmitEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
        if (enabled) {
            submitButton.setBackgroundResource(R.drawable.bg_corner);
        } else {
            submitButton.setBackgroundResource(R.drawable.bg_corner_enable);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, whatever its request code, is handed to the avatar helper.
        avatarPicker.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onUpload(final boolean uploaded) {
        // The flag is set at once, while the button change is posted to the main thread, where
        // views must be touched. The button follows the upload result alone: a failed upload
        // disables submit even with a name typed, until the text changes again.
        avatarUploaded = uploaded;
        DensityUtil.postToMainThread(new Runnable() {
            @Override
            public void run() {
                setSubmitEnabled(uploaded);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }

}
