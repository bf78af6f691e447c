/*
 * Lets the user crop a picked photo in a circle, uploads it as the new portrait, then downloads
 * the stored result and saves it locally. initViews decodes the file named by the bitmappath
 * extra, downsampled to the screen size and scaled to fit circleView. The complete button starts a
 * progress thread and an upload thread. The reply with code 182 in handleMessage2 starts a
 * PortraitDownloadTask, whose bitmap comes back through handler2 to be saved before a success
 * broadcast is sent and the activity finishes. The progress thread sets cropDone, handler2 sets
 * uploadDone, and finishChecker reads both.
 */
package com.sellavan.futures.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sellavan.common.BitmapUtil;
import com.sellavan.common.ActivityFinishListener58;
import com.sellavan.common.CryptoUtils;
import com.sellavan.common.DialogUtils;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.NetworkUtils;
import com.sellavan.common.DialogCloseListener;
import com.sellavan.common.ScreenUtil;
import com.sellavan.common.StringUtils;
import com.sellavan.common.ToastUtils;
import com.sellavan.common.ViewUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.base.EmptyBaseActivity;
import com.sellavan.futures.customview.CircleView;
import com.sellavan.futures.customview.TasksCompletedView;
import com.sellavan.futures.net.ApiRequests;
import com.sellavan.futures.util.UserPrefs;

import java.io.IOException;

public class CutPictureActivity extends EmptyBaseActivity {
	/**
	 * Directory on external storage where the downloaded portrait is saved, under the file name
	 * returned by getImagePath.
	 */
	private String portraitDir = android.os.Environment.getExternalStorageDirectory() + "/portrait";
	private ImageView loadingImage;
	private CircleView circleView;
	private TasksCompletedView progressView;
	private TextView cancelButton;
	private TextView completeButton;
	/**
	 * progress counts from 0 up to maxProgress (100) in ProgressRunnable, which drives
	 * progressView.
	 */
	private int maxProgress;
	private int progress;
	
	/**
	 * uploadDone is set by handler2 after the downloaded portrait has been handled. cropDone is
	 * set by ProgressRunnable when progress reaches 100.
	 */
	private boolean uploadDone;
	private boolean cropDone;
	
	private UserPrefs userPrefs;
	
	@Override
	public final void initViews() {
		maxProgress = 100;
		progress = 0;
		
		// The decoding reads circleView's bounds and the intent extra, so it is deferred for 30 ms
		// rather than done directly inside initViews.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				String bitmapStr = (String)getIntent().getExtras().get("bitmappath");
				// 根据图片的filepath获取到一个bitmap对象
				int screenWidth = ScreenUtil.getScreenWidth(CutPictureActivity.this);
				Activity activity = CutPictureActivity.this;
				DisplayMetrics metrics = new DisplayMetrics();
				activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
				int screenHeight = metrics.heightPixels;

				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inPreferredConfig = Bitmap.Config.RGB_565;
				// A first pass with inJustDecodeBounds reads only the image size, so the sample
				// size can be chosen before any pixel memory is allocated.
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(bitmapStr, opts);
				// Calculate inSampleSize
				int widthScale = Math.round(((float) opts.outWidth) / screenWidth);
				int heightScale = Math.round(((float) opts.outHeight) / screenHeight);
				// The larger ratio wins. For a 4000x3000 photo on a 1080x1920 screen, the ratios
				// round to 4 and 2, so every fourth pixel is kept. BitmapFactory treats a result
				// of 0 or 1 as no downsampling.
				opts.inSampleSize = widthScale > heightScale ? widthScale : heightScale;
				opts.inJustDecodeBounds = false;
				Bitmap sourceBitmap = BitmapFactory.decodeFile(bitmapStr, opts);
				// 读取图片旋转参数
				int rotate = readExifRotation(bitmapStr);
				if (null != sourceBitmap) {
					// 防止改sourceBitmap出现null
					if (sourceBitmap == null || sourceBitmap.getWidth() == 0
							|| sourceBitmap.getHeight() == 0) {
						return;
					}

					// The target size is circleView's current laid-out bounds in pixels.
					float destWidth = circleView.getRight() - circleView.getLeft();
					float destHeight = circleView.getBottom() - circleView.getTop();
					Matrix matrix;
					float scale;
					
					// A bitmap that already fits is doubled only when one side is under half the
					// view size. For example, 200x300 in a 600x600 view becomes 400x600.
					if (sourceBitmap.getWidth() <= destWidth && sourceBitmap.getHeight() <= destHeight) {
						if (sourceBitmap.getWidth() < destWidth / 2 || sourceBitmap.getHeight() < destHeight / 2) {
							float scale1 = 2.0f;
							float scale2 = 2.0f;
							
							float min = Math.min(scale1, scale2);
							matrix = new Matrix();
							matrix.setScale(min, min);
							sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, false);
						}
					} else {
						// A larger bitmap is scaled by the smaller of destWidth over width and
						// destWidth over height, times 1.5, and rotated by the EXIF angle. For
						// example, 1000x800 into 600 gives min(0.6, 0.75) × 1.5 = 0.9, so 900x720.
						float scale1 = destWidth / sourceBitmap.getWidth();
						float scale2 = destWidth / sourceBitmap.getHeight();
						
						float min = Math.min(scale1, scale2);
						
						float scaleOffset = 1.5f;
						min = scaleOffset * min;
						matrix = new Matrix();
						matrix.setScale(min, min);
						matrix.postRotate(rotate);
						sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, false);
					}

					// circleView draws from this bitmap, and getClipImage later cuts the crop from
					// it.
					circleView.sourceBitmap = sourceBitmap; // 原始图片
				}
			}
		}, 30);
		
	}

	@Override
	public final void readExtras(Bundle bundle) {
		setContentView(R.layout.activity_cut_pic);
		// userPrefs supplies the nickname sent with the upload and the phone number used as the
		// saved file name.
		userPrefs = UserPrefs.getInstance(this);
		
		circleView = (CircleView) findViewById(R.id.circle_view);
		completeButton = (TextView) findViewById(R.id.tv_cut_photo_complete);
		progressView = (TasksCompletedView) findViewById(R.id.tasks_picture);
		cancelButton = (TextView) findViewById(R.id.tv_cut_photo_cancel);
		loadingImage = (ImageView) findViewById(R.id.img_rotate_picture);
	}

	@Override
	public final void onBroadcastReceived(Intent intent) {
		String action = intent.getAction();
        // A network interruption broadcast only stops the loading animation. The threads already
        // started keep running.
        if (action.equalsIgnoreCase("com.sellavan.futures.ACTION_NETWORK_INTERRUPTION")) {
        	loadingImage.clearAnimation();
        }
	}

	@Override
	public final void initData() {
		cancelButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CutPictureActivity.this.finish();
			}
		});
		
		completeButton.setOnClickListener(new OnClickListener() {

			@SuppressLint("InflateParams")
			@Override
			public void onClick(View v) {
				if (NetworkUtils.isNetworkAvailable(CutPictureActivity.this)) {
					String nickName = userPrefs.getNickName();
					// A missing nickname is sent as an empty string.
					if (nickName == null) {
						nickName = "";
					}
					
					// A null clip opens a warning dialog instead of uploading. Its cancel button
					// gets the dialog and the activity, and its OK button only closes the dialog.
					final Bitmap clipImage = circleView.getClipImage();
					if (clipImage != null) {
						loadingImage.setVisibility(View.VISIBLE);
						
						Animation loadAnim = AnimationUtils.loadAnimation(CutPictureActivity.this, 
								R.anim.upload_loading);
						LinearInterpolator lin = new LinearInterpolator();
						loadAnim.setInterpolator(lin);
						if (loadAnim != null) {
							loadingImage.startAnimation(loadAnim);
						}
						
						// The progress thread takes about 3 seconds (100 steps of 30 ms) and runs
						// independently of the upload.
						new Thread(new ProgressRunnable()).start();
						final String name = nickName;
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								// The encoding and the request run off the main thread.
								// Base64.DEFAULT inserts line breaks into the text, and the file
								// is sent with a .png suffix.
								byte[] input = BitmapUtil.toByteArray(clipImage);
								try {
									String requestStr = new String(Base64.encode(input, Base64.DEFAULT), "UTF-8");
									String photoSuffix = ".png";
									ApiRequests.uploadHeadAndName(CutPictureActivity.this, name, requestStr, photoSuffix, handler);
								} catch (Exception e) {
									MiscUtils.logException(e);
								}
							}
						}).start();
					} else {
						final Dialog mDialog = new Dialog(CutPictureActivity.this,
								R.style.CustomDialogStyle);
						// The dialog cannot be dismissed by the back key or by touching outside
						// it, so the user has to press one of its buttons.
						mDialog.setCancelable(false);
						mDialog.setCanceledOnTouchOutside(false);
						CutPictureActivity activity = CutPictureActivity.this;
						View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_upload_picture_warn, null);

						TextView titleView = (TextView) ViewUtils.findViewCached(layout, R.id.tv_title_dialog_warn_tips);
						TextView contentView = (TextView) ViewUtils.findViewCached(layout, R.id.tv_content_dialog_warn_tips);

						TextView cancelButton = (TextView) ViewUtils.findViewCached(layout, R.id.tv_cancel_dialog_warn_tips);
						TextView okButton = (TextView) ViewUtils.findViewCached(layout, R.id.tv_ok_dialog_warn_tips);

						titleView.setText("温馨提示");
						contentView.setText("亲,你的图片放大比例过大\n请缩小比例");
						cancelButton.setOnClickListener(new ActivityFinishListener58(mDialog, activity));
						okButton.setOnClickListener(new DialogCloseListener(mDialog));

						DialogUtils.showCenteredDialog(mDialog, layout, activity);
					}
				} else {
					ToastUtils.showToast(CutPictureActivity.this, "当前网络已断开，请检查网络设置");
				}
			}
		});
	}
	
	@Override
	public final void handleMessage2(Message msg) {
		switch (msg.what) {
		case 182:
			JSONObject data = JSONObject.parseObject(msg.obj.toString());
			// ResultData is read as a string and parsed again, which works whether the reply nests
			// it as an object or as a JSON string. UserPhoto is the URL passed to the download
			// thread.
			data = JSONObject.parseObject(data.getString("ResultData"));
			String userPhoto = data.getString("UserPhoto");
			
			Thread downloadTask = new Thread(new PortraitDownloadTask(
					CutPictureActivity.this, userPhoto));
			downloadTask.start();
			break;
		}
	}

	private String getImagePath() {
		// Returns the stored phone number after DES decryption. If the value is empty or
		// decryption fails, the stored value is returned unchanged, possibly null.
		String username = userPrefs.getUserMobilePhone();
		// 用于解码
		if (!StringUtils.isNullOrEmpty(username)) {
			try {
				username = CryptoUtils.decryptDes(username);
			} catch (Exception e) {
				MiscUtils.logException(e);
			}
		}
		
		return username;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

    /**
     * Created as a field while the activity is built on the main thread, so it handles messages
     * there. This lets PortraitDownloadTask pass its bitmap over from a worker thread.
     */
    public Handler handler2 = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    try {
                        // A save failure is only logged; the success broadcast and finish still
                        // follow.
                        BitmapUtil.saveBitmap(bitmap, getImagePath(), portraitDir);
                    } catch (Exception e) {
                        MiscUtils.logException(e);
                    }
                	uploadDone = true;
                	loadingImage.clearAnimation();
                	
                	Intent intent = new Intent("com.sellavan.futures.ACTION_UPDATE_PORTRAIT_SUCCESS");
                	intent.putExtra("update_portrait_success", 
                			"update_portrait_success");
                	sendBroadcast(intent);
                	
                	finish();
                    break;
            }
        }
    };
    
    /**
     * Checks once a second through handler and finishes only when both cropDone and uploadDone are
     * set, reposting itself after each check.
     */
    public Runnable finishChecker = new Runnable() {
		
		@Override
		public void run() {
			if (!cropDone || !uploadDone) {
			} else {
				finish();
			}
			handler.postDelayed(this, 1000);
		}
	};
	
	final class ProgressRunnable implements Runnable {

		@Override
		public void run() {
			// Advances one step every 30 ms until maxProgress, then marks the crop side as done.
			while (progress < maxProgress) {
				progress ++;
				progressView.setProgress(progress);
				try {
					Thread.sleep(30);
				} catch (Exception e) {
					MiscUtils.logException(e);
				}
			}
			cropDone = true;
		}
	}
	
	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270 degrees. Any other value, including the
	 * mirrored ones, and any read error give 0.
	 */
	private static int readExifRotation(String imgpath) {
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(imgpath);
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			MiscUtils.logException(e);
		}

		return degree;
	}
}
