/*
 * Gathers an activity's UI helpers: launching the image picker, camera and crop screens, loading
 * and shrinking bitmaps, hiding the keyboard, dialing, audio focus, and showing toasts, progress
 * and error dialogs. Launch methods start activities for result with request codes 230, 202 and
 * 203, and they leave the slot, index, flag and capture file in public fields. Feedback methods do
 * not touch views directly: toasts go through runOnUiThread, and progress and message dialogs go
 * through tasks posted to the activity's handler. When no host is given, host falls back to the
 * activity.
 */
package com.zenratra.zhaobu.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.bellatro.android.http.HttpResponseException;
import com.bellatro.android.util.BitmapUtils;
import com.bellatro.android.util.DisplayUtil;
import com.bellatro.android.util.IOUtils;
import com.bellatro.android.util.LogUtils;
import com.bellatro.android.util.StringUtils;
import com.galleno.imagechooser.ui.MainActivity;
import com.zenratra.zhaobu.AbstractBaseActivity;
import com.zenratra.zhaobu.R;
import com.zenratra.zhaobu.dialog.SimpleProgressDialog;
import com.zenratra.zhaobu.entity.ResponseErrorCode;
import com.zenratra.zhaobu.service.ApiResponse;
import com.zenratra.zhaobu.service.ZhaobuApiImpl;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;

public final class MediaHelper {
	public static final DialogInterface.OnClickListener dismissDialogListener = new DismissDialogListener();
	
	private Activity host;
	
	AbstractBaseActivity activity;
	
	protected final Handler handler;
	
	public MediaHelper(AbstractBaseActivity activity, Activity host) {
		this.activity = activity;
		this.host = host;
		// Shares the activity's handler, so posted dialog tasks run on that handler's thread.
		this.handler = activity.handler;
		if (this.host == null) {
			this.host = this.activity;
		}
	}

	public Activity getHost() {
		return host;
	}
	
	public final synchronized void showMessage(int resId) {
		String text = getHost().getString(resId);
		postMessage(text);
	}
	
	SimpleProgressDialog progressDialog;

	public final View.OnClickListener dialPhoneClickListener = new DialPhoneClickListener(this);

	public void startImagePicker(int imageSlot, int maxCount) {
		// The first argument is kept in pickSlot. The picker result comes back to the activity
		// under request code 230.
		pickSlot = imageSlot;

		Intent intent = new Intent(activity, MainActivity.class);
		intent.putExtra("max_count", maxCount);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		launchForResult(intent, 230);
	}
	
	public File captureFile;
	
	public Uri captureUri;
	
	/**
	 * captureSlot and pickSlot keep 199 until takePhoto or startImagePicker sets them.
	 */
	public int captureSlot = 199;
	
	public int pickSlot = 199;

	public int captureIndex = 0;
	
	public int captureFlag = 0;
	
	public void takePhoto(int imageSlot, int index, int flag) {
		captureSlot = imageSlot;

		captureIndex = index;

		captureFlag = flag;

		// The name is timestamped under the app directory, so each capture gets a new file named
		// take_ followed by the current milliseconds and .jpg.
		captureFile = new File(getAppService().getDir() + "/take_" + System.currentTimeMillis() + ".jpg");
		// captureFile and captureUri are overwritten on each call, and cropImage overwrites them
		// too, so only the latest target is kept.
		captureUri = Uri.fromFile(captureFile);

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT tells the camera app to write the full-size photo to captureUri.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		launchForResult(intent, 202);
	}

	public void launchActivity(Intent intent) {
		activity.startActivity(intent);
	}

	public void launchForResult(Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}

	public void cropImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// Asks for a 1:1 crop scaled to 1000 by 1000 pixels and saved as JPEG.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 1000);
		intent.putExtra("outputY", 1000);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

		// these Samsung devices get the cropped image back as intent data
		if ("samsung".equalsIgnoreCase(Build.BRAND) && Build.VERSION_CODES.HONEYCOMB_MR2 == Build.VERSION.SDK_INT) {
			intent.putExtra("return-data", true);
		} else {
			// On other devices, the crop is written to a fresh file instead of being returned in
			// the result intent.
			intent.putExtra("return-data", false);

			captureFile = new File(getAppService().getDir() + "/take_" + System.currentTimeMillis() + ".jpg");
			captureUri = Uri.fromFile(captureFile);

			intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		launchForResult(intent, 203);
	}
	
	private InputMethodManager inputMethodManager;
	
	public final InputMethodManager getInputMethodManager() {
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		}

		return inputMethodManager;
	}

	public final void hideKeyboard(View view) {
		if (getInputMethodManager().isActive()) {
			if (view != null) {
				getInputMethodManager().hideSoftInputFromWindow(view.getWindowToken(), 0);
			} else {
				// Without a view, the activity window's decor view supplies the token.
				getInputMethodManager().hideSoftInputFromWindow(activity.getWindow().peekDecorView().getWindowToken(), 0);
			}
		}
	}
	
	public final void showResponseError(ApiResponse apiResponse, int fallbackResId) {
		// A value of -1 means there is no fallback text, so getErrTips receives null.
		String error = fallbackResId != -1 ? activity.getString(fallbackResId) : null;
		showResponseMessage(apiResponse, error);
	}
	
	public final void showResponseMessage(ApiResponse apiResponse, String error) {
		// A null response shows nothing, and an empty tip is dropped by showToast.
		if (apiResponse != null) {
			showToast(ResponseErrorCode.getErrTips(apiResponse, error));
		}
	}
	
	public final synchronized void showException(Exception exception) {
		// Hides the progress dialog first, for every exception including null.
		postHideLoading();

		if (exception != null) {
			LogUtils.printStackTrace(exception);
			if (exception instanceof HttpResponseException || exception instanceof FileNotFoundException) {
				// FileNotFoundException maps to -1, as does an HttpResponseException reporting -1.
				// Only that value posts the error toast, so other HTTP codes are only logged.
				final int responseCode = exception instanceof HttpResponseException ? ((HttpResponseException) exception).getResponseCode() : -1;
				if (responseCode == -1) {
					handler.post(new ErrorToastTask(this, responseCode));
				}
			} else if (exception instanceof JSONException) {

			}
		}
	}
	
	public final void dialPhone(final String number) {
		if (StringUtils.isNotEmpty(number)) {
			final Uri uri = Uri.parse("tel:" + number);
			// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
			final Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			try {
				launchActivity(intent);
			} catch (Exception e) {
				// Covers failures to start the dialer, such as no app handling ACTION_DIAL.
				Toast.makeText(getHost(), R.string.text_can_not_open_dial, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	public boolean pauseMusic(boolean boolPause) {
		boolean boolResult = false;
		// Audio focus needs FROYO, API level 8; below that level this returns false without doing
		// anything.
		if (Build.VERSION_CODES.FROYO > Build.VERSION.SDK_INT) {
			Log.d("ANDROID_LAB", "Android 2.1 and below can not stop music");
		} else {
			AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
			if (boolPause) {
				// True only when the focus request is granted.
				boolResult = (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT));
			} else {
				// Gives up focus with a null listener; the result is true when the system reports
				// the request as granted.
				boolResult = (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == am.abandonAudioFocus(null));
			}
			Log.d("ANDROID_LAB", "pauseMusic bMute=" + boolPause + " result=" + boolResult);
		}
		return boolResult;
	}

	public final Bitmap loadBitmap(String pathname) {
		Bitmap bitmap = null;

		try {
			if (StringUtils.isNotEmpty(pathname)) {
				// The first decode is bounded to 1280 by 1280. If it yields nothing, the file's
				// bytes are read and decoded with the same bounds.
				int maxDstWidth = 1280, maxDstHeight = 1280;
				bitmap = IOUtils.decodeBitmap(pathname, maxDstWidth, maxDstHeight);

				if (null == bitmap) {
					File file = new File(pathname);
					byte[] bitmapData = IOUtils.toByteArray(file);
					if (null == bitmapData || 0 == bitmapData.length) {
						// An empty or unreadable file falls back to IOUtils.getByteArrayData on
						// the same path.
						bitmapData = IOUtils.getByteArrayData(pathname);
					}
					if (null != bitmapData) {
						bitmap = IOUtils.decodeBitmap(bitmapData, maxDstWidth, maxDstHeight);
					}
				}
			}
		} catch (Exception e) {
			LogUtils.printStackTrace(e);
		} catch (java.lang.OutOfMemoryError e) {
			LogUtils.printStackTrace(e);
		}

		if (null != bitmap) {
			final int bmpWidth = bitmap.getWidth();
			final int bmpHeight = bitmap.getHeight();

			float scale;
			// For landscape images, the long side is fitted to 1280 unless that would make the
			// short side smaller than 600. For example, 4000x3000 gives max(0.32, 0.2) = 0.32, so
			// 1280x960, while a 4000x1000 panorama gives max(0.32, 0.6) = 0.6, so 2400x600.
			if (bmpWidth > bmpHeight) {
				scale = 1280f / bmpWidth;

				float divideScale = 600f / bmpHeight;

				scale = scale >= divideScale ? scale : divideScale;
			} else if (bmpWidth < bmpHeight) {
				scale = 1280f / bmpHeight;

				float divideScale = 600f / bmpWidth;

				scale = scale >= divideScale ? scale : divideScale;
			} else {
				// Square images are fitted to 1280; for example, 2000x2000 gives 0.64.
				scale = 1280f / bmpWidth;
			}

			Bitmap resultBitmap = bitmap;

			// Images are only ever shrunk. A 1000x800 image gives max(1.28, 0.75) = 1.28, which is
			// not below 1, so it keeps its decoded size.
			if (scale < 1f && scale > 0f) {

				int dstWidth = (int) (bmpWidth * scale);

				int dstHeight = (int) (bmpHeight * scale);

				LogUtils.i("产品图片处理", "bmpWidth=" + bmpWidth + ", bmpHeight=" + bmpHeight + "; dstWidth=" + dstWidth + ", dstHeight=" + dstHeight + "; scale=" + scale);

				if (dstWidth > 0 && dstHeight > 0) {
					resultBitmap = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, true);
					// The decoded original is recycled once a separate scaled copy exists, and
					// bitmap then points at the copy.
					if (null != bitmap && !bitmap.isRecycled() && resultBitmap != bitmap) {
						bitmap.recycle();
						bitmap = resultBitmap;
					}
				}
			}

			if (null != resultBitmap && !resultBitmap.isRecycled()) {
				int degree = 0;
				if (StringUtils.isNotEmpty(pathname)) {
					degree = BitmapUtils.readPictureDegree(pathname);
				}
				// A non-zero degree read for the path rotates the bitmap by that amount.
				if (degree != 0) {
					resultBitmap = BitmapUtils.rotateBitmap(degree, resultBitmap);
					if (null != bitmap && !bitmap.isRecycled() && resultBitmap != bitmap) {
						bitmap.recycle();
						bitmap = resultBitmap;
					}
				}

				// shrink further to a quarter of the screen width minus margins
				int width = (activity.getResources().getDisplayMetrics().widthPixels - DisplayUtil.dip2px(60, activity.getResources().getDisplayMetrics().density)) / 4;

				// The larger of the two scales is used, so the shorter side ends up equal to
				// width. For example, with width 225, a 1280x960 bitmap gets max(225/960,
				// 225/1280) ≈ 0.234 and becomes 300x225.
				float revisePictureScale = width * 1.0f / resultBitmap.getHeight();

				float widthScale = width * 1.0f / resultBitmap.getWidth();

				revisePictureScale = revisePictureScale >= widthScale ? revisePictureScale : widthScale;

				if (revisePictureScale < 1f && revisePictureScale > 0f) {
					Bitmap revisePictureBm =
							Bitmap.createScaledBitmap(resultBitmap, (int) (resultBitmap.getWidth() * revisePictureScale), (int) (revisePictureScale * resultBitmap.getHeight()), true);
					if (null != resultBitmap && !resultBitmap.isRecycled() && revisePictureBm != resultBitmap) {
						resultBitmap.recycle();
						bitmap = revisePictureBm;
					}
				}

			}
		} else {
			// Shown when neither decode attempt produced a bitmap, in which case null is returned.
			showToast("没有获取到图片");
		}

		return bitmap;
	}

	public final void showResponseDialog(ApiResponse apiResponse, int errorId) {
		// errorId must be a real resource; unlike showResponseError, there is no -1 case.
		String message = activity.getString(errorId);
		showResponseDialogText(apiResponse, message);
	}

	public final void showResponseDialogText(ApiResponse apiResponse, String message) {
		String error = null;

		if (apiResponse != null) {
			error = ResponseErrorCode.getErrTips(apiResponse, message);
		}

		// The dialog appears only for a non-null response whose tip is non-empty.
		if (StringUtils.isNotEmpty(error)) {
			showErrorDialog(error);
		}
	}
	
	public final ZhaobuApiImpl getAppService() {
		// Passes the host's application context rather than the activity itself.
		return ZhaobuApiImpl.getInstance(getHost().getApplicationContext());
	}
	
	public final synchronized void showLoading() {
		showMessage(R.string.text_loading);
	}
	
	public final synchronized void postMessage(String message) {
		// The progress dialog is shown through a task posted to the handler, so it appears after
		// the current handler message finishes.
		handler.post(new ShowProgressDialogTask(this, message));
	}


	public final synchronized void postHideLoading() {
		// Hiding is posted as well, so it queues behind any earlier postMessage on the same
		// handler.
		handler.post(new DismissProgressDialogTask(this));
	}
	
	public final void showToastRes(int resId) {
		final String text = activity.getString(resId);
		showToast(text);
	}
	
	public final void showToast(final String text) {
		if (StringUtils.isEmpty(text)) {
			return;
		}

		// runOnUiThread runs the toast at once when already on the UI thread; otherwise it queues
		// the toast there.
		activity.runOnUiThread(new ToastTask(this, text));
	}

	public static final DialogInterface.OnClickListener cancelDialogListener = new CancelDialogListener();

	public final void showErrorDialog(String message) {
		if (!StringUtils.isEmpty(message)) {

			handler.post(new MessageDialogTask(this, message));
		}
	}
}
