/*
 * Collects a feedback text, an optional contact, one category from a grid and an optional picture,
 * then uploads them as a multipart request. A picture chosen through GalleryPicker returns in
 * onActivityResult. It is decoded at a power-of-two sample size bounded by the GL max texture
 * size, rotated by its EXIF angle, saved to a file and shown; picturePath, selectedBitmap and
 * hasImage record it. Submitting reads the inputs and validates them: text or picture, a
 * one-minute cooldown, a selected category. It then shows a loading dialog and posts from a
 * TaskExecutor thread. The result comes back to the UI thread, where a JSON code of 0 stores the
 * cooldown time, awards points and closes the page.
 */
package com.cyralin.weatherexpress.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.opengl.GLES10;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.eastfirst.croppic.GalleryPicker;
import com.oa.eastfirst.points.PointTaskManager;
import com.oa.eastfirst.ui.widget.LoadingDialog;
import com.oa.eastfirst.ui.widget.ToastHelper;
import com.oa.eastfirst.util.BitmapUtils;
import com.oa.eastfirst.util.DensityUtil;
import com.oa.eastfirst.util.FileUtils;
import com.oa.eastfirst.util.SharedPrefUtils;
import com.oa.eastfirst.util.Utils;
import com.oa.eastfirst.view.ImagePickerPopup;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.airquality.TaskExecutor;
import com.cyralin.weatherexpress.common.adapter.FanpaiGridAdapter;
import com.cyralin.weatherexpress.common.data.http.api.ApiService;
import com.cyralin.weatherexpress.common.data.http.api.RetrofitFactory;
import com.cyralin.weatherexpress.entity.FanpaiBO;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackActivity extends BaseStatusBarActivity {
    protected static final String TAG = null;
    /**
     * Upper bound on the decoded bitmap's longer side even when the GPU reports a larger texture
     * size; defaultMaxSize is used instead when the texture query yields 0.
     */
    private static final int maxTextureLimit = 4096;
    private static final int defaultMaxSize = 400;

    ImagePickerPopup imagePickerPopup;

    private TextView titleText;

    private ImageView backButton;

    private TextView wordCountText;

    private EditText suggestionEdit;

    private EditText contactEdit;

    private Button submitButton;

    private RelativeLayout bottomLayout;

    private String suggestionText, contactText;

    /**
     * An empty string means no picture; onDelete sets it to null, and validateInput and
     * submitFeedback treat null and empty the same way.
     */
    String picturePath = "";
    FanpaiGridAdapter fanpaiAdapter;

    LoadingDialog loadingDialog;

    private View bottomAnchor;

    private TextView hintText;
    ImageView pickImageView;
    Bitmap selectedBitmap;
    /**
     * Decides what a tap on the picture does: with a picture it opens the delete/reselect popup,
     * without one it opens the gallery directly.
     */
    boolean hasImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        DensityUtil.initStatusBar(this);
        startBelowStatusBar(findViewById(R.id.root_view));
        initTitleBar();
        initViews();
        bindListeners();
    }

    /**
     * The popup is built once, anchored to bottomAnchor, and reused on every later tap.
     */
    private void showImageSourceMenu() {
        if (imagePickerPopup == null && bottomAnchor != null) {
            imagePickerPopup = new ImagePickerPopup(bottomAnchor, this, new ImagePickerPopup.PickerListener() {
                @Override
                public void onDelete() {
                    // Deleting restores the placeholder and clears the path, so validation and
                    // upload both treat the form as having no picture.
                    hasImage = false;
                    refreshImageState();
                    pickImageView.setImageResource(R.drawable.pic_add_pic);
                    selectedBitmap = null;
                    picturePath = null;
                }

                @Override
                public void onReselect() {
                    // Reselecting leaves picturePath and selectedBitmap as they are; they are
                    // replaced only when loadPickedImage succeeds with the new pick.
                    hasImage = false;
                    refreshImageState();
                    GalleryPicker.pickFromGallery(FeedbackActivity.this);
                }

                @Override
                public void onCancel() {

                }
            });
        }
        imagePickerPopup.show();
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        titleText = findViewById(R.id.text_titlebar_title);
        backButton = findViewById(R.id.imgbtn_titlebar_left);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getString(R.string.title_feedback));
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        bottomAnchor = findViewById(R.id.bottom_anchor);
        suggestionEdit = findViewById(R.id.edit_suggestion);
        contactEdit = findViewById(R.id.edit_contact);
        wordCountText = findViewById(R.id.text_numofword);
        submitButton = findViewById(R.id.btn_submit);
        GridView fanpaiGridView = findViewById(R.id.gridview);
        // The four default categories are added in a fixed order because submitFeedback sends the
        // 1-based position of the selected one as the type.
        List<FanpaiBO> mFanpaiList = new ArrayList<FanpaiBO>();
        addDefaultOptions(mFanpaiList);
        fanpaiAdapter = new FanpaiGridAdapter(FeedbackActivity.this, mFanpaiList);
        fanpaiGridView.setAdapter(fanpaiAdapter);
        fanpaiGridView.requestLayout();
        fanpaiGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every item is cleared first, so the grid is single-choice; after the clear the
                // tapped item is never selected, so a tap always leaves exactly that item
                // selected.
                List<FanpaiBO> fanpaiList = fanpaiAdapter.getItems();
                for (FanpaiBO bean : fanpaiList) {
                    bean.setSelected(false);
                }
                // The bounds check guards against a stale position if the adapter's list has
                // changed size.
                if (fanpaiList != null && position >= 0 && position < fanpaiList.size()) {
                    FanpaiBO bean = fanpaiList.get(position);
                    if (bean.isSelected()) {
                        bean.setSelected(false);
                    } else {
                        bean.setSelected(true);
                    }
                    fanpaiAdapter.notifyDataSetChanged();
                }
            }
        });
        pickImageView = findViewById(R.id.select_from_gallery);
        pickImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasImage) {
                    showImageSourceMenu();
                } else {
                    GalleryPicker.pickFromGallery(FeedbackActivity.this);
                }

            }
        });
    }

    private void refreshImageState() {
        if (hasImage) {

        } else {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick is handled; a cancelled pick leaves the current picture and flags
        // unchanged.
        if (requestCode == GalleryPicker.REQUEST_PICK) {
            if (resultCode == RESULT_OK) {
                Uri croppedImageUri = data.getData();
                loadPickedImage(croppedImageUri);
            }
        }
    }

    /**
     * Returns a rotated copy and recycles the input, or returns the input itself if allocation
     * runs out of memory. Callers must use only the returned bitmap afterwards.
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
        if (bitmap == null) {
            return null;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Matrix m = new Matrix();
        m.postRotate(degree);

        Bitmap target = null;
        try {
            // Filtering smooths the rotated pixels; an OutOfMemoryError is swallowed and handled
            // by the fallback below.
            target = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, true);
        } catch (OutOfMemoryError e) {
        }

        if (target == null) {
            target = bitmap;
        }

        // createBitmap can hand back the source itself, for example at 0 degrees with an immutable
        // source, and that bitmap must not be recycled.
        if (bitmap != target) {
            bitmap.recycle();
        }

        return target;
    }

    private void loadPickedImage(Uri uri) {
        if (uri != null) {
            InputStream is = null;
            // The EXIF angle is read from the file behind the URI before decoding, because the
            // decoded stream carries no orientation.
            float exifRotation = FileUtils.getExifRotation(FileUtils.getFilePathFromUri(FeedbackActivity.this, getContentResolver(), uri));
            try {
                // Decoding takes two passes over the URI: computeInSampleSize consumes its own
                // stream for the bounds, so a fresh stream is opened here for the real decode.
                int inSampleSize = computeInSampleSize(uri);
                is = getContentResolver().openInputStream(uri);
                BitmapFactory.Options option = new BitmapFactory.Options();
                option.inSampleSize = inSampleSize;
                Bitmap cacheBitmap = BitmapFactory.decodeStream(is, null, option);
                cacheBitmap = FeedbackActivity.rotateBitmapByDegree(cacheBitmap, (int) exifRotation);
                // The same file name is passed on every pick, so the file path stays the same and
                // only the current picture is uploaded.
                String cachePath = BitmapUtils.saveBitmapToFile("sdcard", "lastfeedback_pic.png", cacheBitmap).getPath();
                picturePath = cachePath;
                selectedBitmap = cacheBitmap;
                pickImageView.setImageBitmap(cacheBitmap);
                // hasImage is set only after decode and save succeed; an IOException leaves the
                // previous picture state untouched.
                hasImage = true;
                refreshImageState();
            } catch (IOException e) {
            } finally {
                FileUtils.closeQuietly(is);
            }

        }
    }

    /**
     * Doubles the sample size until both scaled sides fit. For example, a 6000x4000 image with a
     * 4096 limit fails at 1 (6000 > 4096) and passes at 2 (3000 and 2000), so it returns 2.
     */
    private int computeInSampleSize(Uri uri) throws IOException {
        InputStream is = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels. If decoding
        // fails they stay negative, the loop never runs and the result is 1.
        options.inJustDecodeBounds = true;
        int inSampleSize = 1;
        try {
            is = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(is, null, options);
        } finally {
            FileUtils.closeQuietly(is);
        }

        int maxBitmapSize = getMaxBitmapSize();
        while (options.outHeight / inSampleSize > maxBitmapSize
                || options.outWidth / inSampleSize > maxBitmapSize) {
            inSampleSize <<= 1;
        }
        return inSampleSize;
    }

    /**
     * A reported size of 16384 gives 4096, 2048 gives 2048, and 0 gives 400.
     */
    private int getMaxBitmapSize() {
        int maxSize = queryMaxTextureSize();
        return maxSize == 0 ? defaultMaxSize : Math.min(maxSize, maxTextureLimit);
    }

    /**
     * 获取设备的最大纹理
     */
    private int queryMaxTextureSize() {
        int size[] = new int[1];
        // The array starts at 0, so a call that writes nothing yields 0 and triggers the default
        // in getMaxBitmapSize.
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, size, 0);
        return size[0];
    }

    /**
     * 翻拍默认值
     */
    private void addDefaultOptions(List<FanpaiBO> list) {
        // Position in this list fixes the uploaded type: index 0 is sent as type 1 and the fourth
        // item as type 4.
        FanpaiBO bean = new FanpaiBO("天气",0xff7fb186);
        list.add(bean);
        bean = new FanpaiBO("界面",0xffffff00);
        list.add(bean);
        bean = new FanpaiBO("体验",0xffae5116);
        list.add(bean);
        bean = new FanpaiBO("BUG",0x7a1c27);
        list.add(bean);
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        suggestionEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter only displays the length against 200; nothing here stops longer
                // input.
                int number = s.length();
                wordCountText.setText(number + "/200");
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Inputs must be read first because validateInput and submitFeedback use the
                // stored fields, not the EditTexts.
                readInputs();
                if (validateInput()) {
                    // The dialog is created once and reused on later submissions.
                    if (loadingDialog == null) {
                        loadingDialog = LoadingDialog.create(FeedbackActivity.this);
                        loadingDialog.setMessage(getString(R.string.please_wait));
                    }
                    loadingDialog.show();
                    submitFeedback();
                }
            }
        });
        contactEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @SuppressLint("NewApi")
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
    }

    /**
     * 获取输入
     */
    private void readInputs() {
        // Trimming makes whitespace-only input count as empty during validation.
        suggestionText = suggestionEdit.getText().toString().trim();
        contactText = contactEdit.getText().toString().trim();
    }

    /**
     * 验证输入
     */
    @SuppressLint("ShowToast")
    private boolean validateInput() {
        // At least one of text or picture is required.
        if ((TextUtils.isEmpty(suggestionText) && (picturePath == null || picturePath.equals("")))) {
            ToastHelper.showToast(FeedbackActivity.this, R.string.feedback_suggestion_null, Toast.LENGTH_SHORT);
            return false;
        }
        long lastFeedbackTime = SharedPrefUtils.getLong(this, "lastFeedbackTime", 0L);
        // A stored time of 0 means no earlier successful submission. Example: submitted at t and
        // retried at t+45000 ms, the remaining 15000 ms shows as 15 seconds.
        if (lastFeedbackTime != 0 && (System.currentTimeMillis() - lastFeedbackTime) < 1000 * 60) {
            ToastHelper.showToast(FeedbackActivity.this, (1000 * 60 - (System.currentTimeMillis() - lastFeedbackTime)) / 1000 + "秒后重试", Toast.LENGTH_SHORT);
            return false;
        }
        // The joined names serve only to test that some category is selected.
        List<FanpaiBO> fanpaiList = fanpaiAdapter.getItems();
        String selectItem = "";
        if (fanpaiList != null) {
            for (int i = 0; i < fanpaiList.size(); i++) {
                FanpaiBO bean = fanpaiList.get(i);
                if (bean.isSelected()) {
                    selectItem += bean.getName() + ",";
                }
            }
        }
        if (selectItem.equals("")) {
            ToastHelper.showToast(FeedbackActivity.this, R.string.feedback_fanpai_error, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * 提交反馈
     */
    private void submitFeedback() {
        // The request is built on the executor thread. It reads suggestionText, contactText and
        // picturePath, which were set on the UI thread just before.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                //获取翻拍
                String selectItem = "";
                // type becomes the 1-based index of the first selected item. Validation guarantees
                // a selection, so the initial 0 is normally replaced; selecting the third item
                // sends 3.
                int type = 0;
                List<FanpaiBO> fanpaiList = fanpaiAdapter.getItems();
                if (fanpaiList != null) {
                    for (int i = 0; i < fanpaiList.size(); i++) {
                        FanpaiBO bean = fanpaiList.get(i);
                        if (bean.isSelected()) {
                            selectItem += bean.getName() + ",";
                            type = i+1;
                            break;
                        }
                    }
                }
                ApiService apiService = RetrofitFactory.createCachedApi(ApiService.class);
                Map<String, RequestBody> fileMap = new HashMap<>();
                // When only a picture is sent, a fixed placeholder text fills the required content
                // field.
                if (TextUtils.isEmpty(suggestionText)) {
                    suggestionText = "当前用户未做文字反馈";
                }
                fileMap.put("content", RequestBody.create(null, suggestionText));
                fileMap.put("type", RequestBody.create(null, type + ""));
                fileMap.put("qq", RequestBody.create(null, contactText));
                fileMap.put("app_type", RequestBody.create(null, "2"));
                fileMap.put("model", RequestBody.create(null, Utils.getDeviceModel()));
                fileMap.put("app", RequestBody.create(null, Utils.getAppName(FeedbackActivity.this)));
                fileMap.put("version", RequestBody.create(null, Utils.getVersionName()));
                if (picturePath != null && !picturePath.equals("")) {
                    // The quote and filename text in the key makes the part named file_image carry
                    // a filename in its Content-Disposition header, so the server receives it as a
                    // file upload.
                    fileMap.put("file_image\"; filename=\"lastfeedback_pic.png", RequestBody.create(MediaType.parse("image/png"), new File(picturePath)));
                }
                // enqueue returns at once; the outcome arrives in the callbacks below, off the UI
                // thread.
                Call<ResponseBody> call = apiService.uploadFeedback(fileMap);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response != null && response.body() != null) {
                            try {
                                // The body is read on the callback thread, and only the resulting
                                // string is passed to the UI thread.
                                final String body = response.body().string();
                                DensityUtil.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingDialog.dismiss();
                                        handleSubmitResult(body);
                                    }
                                });

                            } catch (IOException e) {
                                e.printStackTrace();
                                // A failure to read the body is routed to the same failure path as
                                // a network error.
                                onFailure(call, e);
                            }
                        } else {
                            onFailure(call, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.d(TAG, "onFailure" + R.string.post_failed);
                        // Every failure path dismisses the dialog and shows the failure toast on
                        // the UI thread.
                        DensityUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                ToastHelper.showToast(FeedbackActivity.this, getString(R.string.post_failed), Toast.LENGTH_SHORT);
                            }
                        });
                    }
                });
            }
        });


    }

    /**
     * 处理提交结果
     *
     * @param content 服务器返回的JSON
     */
    private void handleSubmitResult(String content) {
        JSONObject json;
        try {
            // The reply must be JSON with an integer code. Missing fields or invalid JSON land in
            // the catch and show the failure toast.
            json = new JSONObject(content);
            int code = json.getInt("code");
            if (code == 0) {
                ToastHelper.showToast(FeedbackActivity.this, getString(R.string.feed_success), Toast.LENGTH_SHORT);
                // The time is stored only on success, so failed attempts never start the
                // one-minute cooldown.
                SharedPrefUtils.setLong(FeedbackActivity.this, "lastFeedbackTime", System.currentTimeMillis());
                PointTaskManager.getInstance(this).rewardFeedback();
                // This handler is created on the UI thread, where handleSubmitResult runs, so the
                // finish posted to it also runs there, 500 ms later.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FeedbackActivity.this.finish();
                    }
                }, 500);
            } else {
                ToastHelper.showToast(FeedbackActivity.this, getString(R.string.post_failed), Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.showToast(FeedbackActivity.this, getString(R.string.post_failed), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hideKeyboard();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed so it does not outlive the activity's window.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        hideKeyboard();
        super.onDestroy();
    }

    private void hideKeyboard() {
        // The application window token is taken from bottomAnchor; any failure is only logged.
        try {//隐藏输入法
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(
                            bottomAnchor.getApplicationWindowToken(), 0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
