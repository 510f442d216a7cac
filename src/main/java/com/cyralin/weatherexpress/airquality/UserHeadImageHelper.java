/*
 * Lets the user replace their avatar and uploads the result. A click on the avatar ImageView opens
 * a photo-pick popup, which starts the camera or the gallery. The host activity must forward its
 * results to onActivityResult, which sends the image through a crop step and then to onHeadChanged
 * for upload. initPaths, run in the constructor, picks the file names that bigHeadUri and the crop
 * targets depend on. handleUploadResponse updates the cached session user, shows a toast, reports
 * to the optional UploadCallback and redraws the avatar from the returned photo URL.
 */
package com.cyralin.weatherexpress.airquality;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.oa.eastfirst.croppic.GalleryPicker;
import com.oa.eastfirst.ui.widget.ToastHelper;
import com.oa.eastfirst.util.AppConfig;
import com.oa.eastfirst.util.BitmapUtils;
import com.oa.eastfirst.util.NetworkUtils;
import com.oa.eastfirst.util.Utils;
import com.oa.eastfirst.view.PhotoPickPopup;
import com.cyralin.weatherexpress.application.BaseApplication;
import com.cyralin.weatherexpress.business.login.data.bean.UserInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserHeadImageHelper {
	private static final String TAG = "UserHeadImageHelper";
	public static final String BIG_HEAD_DIR = "/sdcard/com.cyralin.weatherexpress/bigHeadDir";
	public static final String ROUNDED_HEAD_DIR = "/sdcard/com.cyralin.weatherexpress/roundedHeadDir";
	private ImageView avatarView;
	Activity activity;
	/**
	 * File URI the camera writes the full-size photo to and the crop step reads from; initPaths
	 * rebuilds it.
	 */
	private Uri bigHeadUri = null;
	private Uri roundedHeadUri = null;

	private final String DEFAULT_BIG_PIC_NAME = "defaultBigPicName.png";
	private final String DEFAULT_ROUNDED_PIC_NAME = "defaultRoundedPicName.png";
	/**
	 * When the cached user has a nick such as "Ann", initPaths sets both names to "Ann.png";
	 * otherwise they keep the values they already had.
	 */
	private String bigPicName = DEFAULT_BIG_PIC_NAME;
	private String roundedPicName = DEFAULT_ROUNDED_PIC_NAME;

	/**
	 * Type code passed to onHeadChanged by every upload this helper starts.
	 */
	public static final int HEAD_CROP_CODE = 6;
	protected static final int MSG_CROP_DONE = 0;
	/**
	 * This Handler is bound to the looper of the thread that created the helper. The camera worker
	 * thread sends MSG_CROP_DONE once the rotated photo is saved, so the crop activity is started
	 * on the creating thread, not on the worker.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_CROP_DONE:
				cropImage(bigHeadUri);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Chooses the crop path. True uses the system crop intent (request 1113) after an EXIF
	 * rotation pass; false, the value set here, hands cropping to GalleryPicker.
	 */
	boolean cropEnabled = false;
	String lastPath = "";

	public UserHeadImageHelper(boolean clickable, ImageView avatar, Activity host) {
		avatarView = avatar;
		activity = host;

		// Must run before any pick, so that bigHeadUri points at the file the camera will write.
		initPaths();

		// A non-clickable helper never opens the popup; it only shows heads through refreshHead or
		// after an upload.
		if (clickable) {
			avatar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					onAvatarClicked();
				}
			});
		}
	}

	public void initPaths() {
		// Each level may be null, and if any is, the file names stay unchanged. An empty nick
		// resets only the big name, leaving the rounded name as it was.
		if (UserSession.getInstance(BaseApplication.getContext()).getUser() != null) {
			if (UserSession.getInstance(BaseApplication.getContext()).getUser().getUser_info() != null) {
				String nick = UserSession.getInstance(BaseApplication.getContext()).getUser().getUser_info().getNick();
				if (!TextUtils.isEmpty(nick)) {
					bigPicName = nick + ".png";
					roundedPicName = nick + ".png";
				} else {
					bigPicName = DEFAULT_BIG_PIC_NAME;
				}
			}
		}
		bigHeadUri = Uri.fromFile(new File(BIG_HEAD_DIR, bigPicName));
		roundedHeadUri = Uri.fromFile(new File(ROUNDED_HEAD_DIR, roundedPicName));
		
		//创建存放圆形头像的目录
		new File(ROUNDED_HEAD_DIR).mkdirs();
	}

	private void onAvatarClicked() {
		showPopup();
	}

	private View anchorView;
	private UploadCallback uploadCallback;

	public View getView() {
		return anchorView;
	}

	public void setView(View view) {
		anchorView = view;
	}

	public static interface UploadCallback {
		public void onUpload(boolean isSuccess);
	}

	PhotoPickPopup popupWindow;

	/**
	 * The popup is built once and then reused. Until setView supplies an anchor, a click does
	 * nothing.
	 */
	private void showPopup() {
		if (popupWindow == null) {
			if (anchorView == null) {
				return;
			}
			popupWindow = new PhotoPickPopup(anchorView, activity, new PhotoPickPopup.Callback() {
				@Override
				public void onCamera() {
					startCamera();
				}

				@Override
				public void onGallery() {
					pickFromGallery();
				}

				@Override
				public void onCancel() {

				}
			});
		}
		popupWindow.show();
	}

	private void startCamera() {
		// The camera writes into BIG_HEAD_DIR, so that directory has to exist before the intent
		// starts.
		new File(BIG_HEAD_DIR).mkdirs();
		Intent camIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		camIntent.putExtra(MediaStore.EXTRA_OUTPUT, bigHeadUri);
		camIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0.8);
		// Request code 1111 marks a camera result in onActivityResult.
		activity.startActivityForResult(camIntent, 1111);
	}

	private void pickFromGallery() {
		Intent picIntent = new Intent(Intent.ACTION_PICK, null);
		picIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		// Request code 1112 marks a gallery result in onActivityResult.
		activity.startActivityForResult(picIntent, 1112);
	}

	/**
	 * Dispatches by request code: 1111 is the camera, 1112 the gallery, 1113 the system crop and
	 * GalleryPicker.REQUEST_CROP the in-app crop. A cancelled result is ignored for the first
	 * three. Any exception, such as one from a null data intent, is caught and printed, so the
	 * host activity keeps running.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// after camera action
			if (1111 == requestCode && Activity.RESULT_CANCELED != resultCode) {
				// With the system crop, a worker thread first loads the photo scaled to screen
				// size, turns it upright by its EXIF rotation and saves it back. The handler then
				// starts the crop on the creating thread.
				if (cropEnabled) {
					new Thread() {
						public void run() {
							// fix rotation
							int rotation = BitmapUtils.getExifRotation(BIG_HEAD_DIR + "/" + bigPicName);
							Bitmap bitmap = BitmapUtils.rotateBitmap(
									BitmapUtils.loadBitmapStub(BIG_HEAD_DIR, bigPicName, Utils.getScreenWidth(activity),
											Utils.getScreenHeight(activity)), rotation);
							BitmapUtils.saveBitmapToFileCreatingDirs(BIG_HEAD_DIR, bigPicName, bitmap);
							handler.sendEmptyMessage(MSG_CROP_DONE);
						}
					}.start();
				} else {
					// Without the system crop, the camera file goes straight to GalleryPicker.
					cropImage(bigHeadUri);
				}
			}
			// after gallery pick action
			else if (1112 == requestCode && Activity.RESULT_CANCELED != resultCode) {
				Uri uri = data.getData();
				if (null == uri) {
					// no uri returned, the picked bitmap comes in the extras
					Bundle bundle = data.getExtras();
					if (null != bundle) {
						Bitmap bitmap = (Bitmap) bundle.getParcelable("data");
						// The bitmap from the extras is saved as the big file. Cropping then
						// starts on it, and this same uncropped file is also uploaded at once.
						File destFile = BitmapUtils.saveBitmapToFileCreatingDirs(BIG_HEAD_DIR, bigPicName, bitmap);
						cropImage(bigHeadUri);
						onHeadChanged(HEAD_CROP_CODE, destFile.getPath(), true);
					}
				} else {
					// A gallery content URI is cropped where it is; nothing is copied into
					// BIG_HEAD_DIR.
					cropImage(uri);
				}
			}
			// after crop action
			else if (1113 == requestCode && Activity.RESULT_CANCELED != resultCode) {
				UserInfo user = BaseApplication.getInstance().getLoginBO();
				if (user != null) {
					user.getUser_info().getPhoto();
				}

				// The system crop returns the bitmap in the "data" extra. It is made circular and
				// written over the rounded file before upload.
				Bitmap bitmap = data.getParcelableExtra("data");
				File destFile = BitmapUtils.saveBitmapToFileCreatingDirs(ROUNDED_HEAD_DIR, roundedPicName,
						BitmapUtils.toCircleBitmap(bitmap));

				onHeadChanged(HEAD_CROP_CODE, destFile.getPath(), true);
			} else if (requestCode == GalleryPicker.REQUEST_CROP) {
				if (resultCode == Activity.RESULT_OK) {
					onHeadChanged(HEAD_CROP_CODE, new File(ROUNDED_HEAD_DIR, roundedPicName).getPath(), true);
				} else if (resultCode == GalleryPicker.RESULT_ERROR) {
					Toast.makeText(activity, GalleryPicker.getError(data).getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both branches aim at the rounded head. The system crop comes back as request 1113;
	 * GalleryPicker gets the rounded directory and file name and comes back as REQUEST_CROP.
	 */
	public void cropImage(Uri uri) {
		if (cropEnabled) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			// A 1:1 aspect gives a square, so toCircleBitmap can cut a full circle from it.
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("scale", true);
			intent.putExtra("return-daRta", true);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
			intent.putExtra("noFaceDetection", true);
			activity.startActivityForResult(intent, 1113);
		} else {
			// cropEnabled is false, jump to GalleryPicker
			GalleryPicker.of(uri, ROUNDED_HEAD_DIR, roundedPicName).asSquare().start(activity);
		}
	}

	/**
	 * Shows the cached user's photo URL. Nothing happens when there is no user, no user info or an
	 * empty photo.
	 */
	public void refreshHead() {
		UserInfo user = UserSession.getInstance(BaseApplication.getContext()).getUser();
		if (user != null && user.getUser_info() != null) {
			String photo = user.getUser_info().getPhoto();
			displayRoundedHead(photo);
		}
	}
	/**
	 * 
	 * @param type
	 *            HEAD_CROP_CODE
	 * @param path
	 *            path of the saved head image
	 * @param isLocal
	 *            set true when result is from local
	 */
	public void onHeadChanged(int type, String path, boolean isLocal) {
		// Uploaded for the signed-in user; SetUserNameActivity, before sign-in, hands the new
		// account's uid in through clearRoundedHead.
		UserInfo user = BaseApplication.getInstance().getLoginBO();
		// The file goes up as the multipart field "file" with a single "uid" parameter. Success
		// and failure both end in handleUploadResponse, failure with null.
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", user != null ? user.getUser_info().getUid() : lastPath);
		NetworkUtils.upload(activity, AppConfig.EDIT_UPLOADS_URL, params, "file", new File(path), JSONObject.class,
				new NetworkUtils.RequestCallback<JSONObject>() {
					@Override
					public void onSuccess(JSONObject result, String url) {
						handleUploadResponse(result);
					}

					@Override
					public void onFail(NetworkUtils.NetworkFialEnum type, String message, String url) {
						handleUploadResponse(null);
					}
				});
	}

	public UploadCallback getUploadCallback() {
		return uploadCallback;
	}

	public void setUploadCallback(UploadCallback callback) {
		uploadCallback = callback;
	}

	/**
	 * A null reply, a missing key or a parse error each report failure to the callback. Status
	 * "true" counts as success; any other status shows the server's msg.
	 */
	public void handleUploadResponse(JSONObject json) {
		if (json != null) {
			Gson gson = new Gson();
			try {
				String status = json.getString("status");
				String msg = json.getString("msg");
				if (status != null && status.equals("true")) {
					// On success, the photo URL and photo name from "info" are copied into the
					// login user, which is then saved and shown.
					JSONObject infoJson = json.getJSONObject("info");
					UserInfo info = gson.fromJson(infoJson.toString(), UserInfo.class);
					UserInfo loginBO = BaseApplication.getInstance().getLoginBO();
					if (loginBO != null) {
						String photo = infoJson.getString("photo");
						loginBO.getUser_info().setPhoto(photo);
						
						String photo_name = infoJson.getString("photo_name");
						loginBO.getUser_info().setPhoto_name(photo_name);

						// STATE_SAVED makes UserSession persist the user and notify its observers.
						UserSession.getInstance(activity).saveUser(loginBO, UserSession.STATE_SAVED);
					}
					ToastHelper.show(activity, "上传成功", Toast.LENGTH_SHORT);
					if (uploadCallback != null) {
						uploadCallback.onUpload(true);
					}
					if (loginBO != null) {
						displayRoundedHead(loginBO.getUser_info().getPhoto());
					}
				} else {
					ToastHelper.show(activity, msg, Toast.LENGTH_SHORT);
					if (uploadCallback != null) {
						uploadCallback.onUpload(false);
					}
				}
			} catch (Exception e) {

				e.printStackTrace();
				if (uploadCallback != null) {
					uploadCallback.onUpload(false);
				}
			}
		} else {
			if (uploadCallback != null) {
				uploadCallback.onUpload(false);
			}
		}
	}

	private void displayRoundedHead(String photo) {
		if (photo != null && !photo.equals("")) {
			// RoundedBitmapDisplayer(180) rounds the image corners with a 180-pixel radius. Memory
			// and disk caching let later draws of the same URL skip the download.
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
					.displayer(new RoundedBitmapDisplayer(180)).build();
			ImageLoader.getInstance().displayImage(photo, avatarView, options);
		}
	}

	/**
	 * Removes the saved rounded file so the next crop writes a new one. The path is remembered in
	 * lastPath, which onHeadChanged uploads under when nobody is signed in.
	 */
	public void clearRoundedHead(String path) {
		lastPath = path;
		File file = new File(ROUNDED_HEAD_DIR, roundedPicName);
		if (file.exists()) {
			file.delete();
		}
	}

}
