/*
 * Lets the user take or pick a new head portrait and shows it as a circular image. On creation it
 * decrypts the stored mobile phone value into userAccount and loads
 * portraitDirectory/<userAccount>.png if that file exists. The upload button opens a bottom dialog
 * whose three button listeners are each given the dialog. A camera result (161) is sent on to
 * CutPictureActivity, and its result (160), like the album screen's, reloads the portrait file;
 * result 162 writes a bitmap from the extras into that file. A success broadcast stores the
 * uploaded value, and only after that does submit move on to the screen named by the launch
 * extras.
 */
package com.sellavan.futures.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellavan.common.AlbumClickListener;
import com.sellavan.common.CancelUploadClickListener;
import com.sellavan.common.CryptoUtils;
import com.sellavan.common.DialogUtils;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.RoundedBitmapUtils;
import com.sellavan.common.StringUtils;
import com.sellavan.common.TakePhotoClickListener;
import com.sellavan.common.ToastUtils;
import com.sellavan.common.ViewUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.base.EmptyBaseActivity;
import com.sellavan.futures.h.Lifecycle;
import com.sellavan.futures.util.UserPrefs;

import java.io.File;
import java.io.FileOutputStream;

public class ModifyPortraitActivity extends EmptyBaseActivity implements Lifecycle{
	private ImageView headPortraitView,leftArrowView;
	private TextView uploadButton,submitButton,titleView;
	private String userAccount,uploadedPortraitUrl,personalDetail,registerUploadPortrait;
	/**
	 * portraitPath is rebuilt on each loadPortrait call, while the directory is fixed once, under
	 * the external storage root, when the field is initialised.
	 */
	private String portraitPath = "",portraitDirectory = Environment.getExternalStorageDirectory() + "/portrait";//默认的头像位置
	private UserPrefs userSession;
	@Override
	public final void readExtras(Bundle savedInstanceState) {
		setContentView(R.layout.activity_modify_portrait);
		uploadButton = (TextView)findViewById(R.id.tv_upload_portrait);
		submitButton = (TextView)findViewById(R.id.tv_submit_portrait);
		//导航条布局
		leftArrowView = (ImageView)findViewById(R.id.img_left_arrow_view_top_blue_bar);
		titleView = (TextView)findViewById(R.id.tv_title_view_top_blue_bar);
		headPortraitView = (ImageView)findViewById(R.id.img_head_portrait);

		// userSession must be set before readUserAccount reads it, and headPortraitView must be
		// found before loadPortrait can show the image.
		userSession = UserPrefs.getInstance(this);
		userAccount = readUserAccount();
		loadPortrait(userAccount);
	}

	@Override
	public final void initData() {
		new DialogUtils();
		// Puts this activity in DialogUtils' static lifecycle slot; onDestroy clears the slot only
		// while it still points here, so a later activity's registration is kept.
		DialogUtils.lifecycle = this;
		//属性(按钮)点击事件
		leftArrowView.setOnClickListener(this);
		uploadButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.img_left_arrow_view_top_blue_bar:
			finish();
			break;
		case R.id.tv_upload_portrait:
			final Dialog dialog = new Dialog(this,R.style.CustomDialogStyle);
			// Neither the back key nor an outside touch closes the dialog, so it stays open until
			// code dismisses it; each button listener below is given the dialog for that purpose.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			View dialogLayout = layoutInflater.inflate(R.layout.dialog_upload_portrait, null);//获取自定义布局
			TextView takePhoto = ViewUtils.findViewCached(dialogLayout, R.id.tv_take_photo),
			selectFromAlbum = ViewUtils.findViewCached(dialogLayout, R.id.tv_select_from_album),
			cancel = ViewUtils.findViewCached(dialogLayout, R.id.tv_cancel_upload_portrait);
			cancel.setOnClickListener(new CancelUploadClickListener(dialog));
			takePhoto.setOnClickListener(new TakePhotoClickListener(dialog));
			selectFromAlbum.setOnClickListener(new AlbumClickListener(dialog));
			//定义Dialog布局和参数
			dialog.setContentView(dialogLayout);
			Window dialogWindow = dialog.getWindow();
			dialogWindow.setGravity(Gravity.BOTTOM);
			// The attributes are changed after setContentView; together with bottom gravity, the
			// full screen width turns the dialog into a sheet across the bottom edge.
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			DisplayMetrics d = this.getResources().getDisplayMetrics(); // 获取屏幕尺寸
			lp.width = d.widthPixels; // 宽度设置为屏幕宽度
			dialogWindow.setAttributes(lp);
			dialog.show();
			break;
		case R.id.tv_submit_portrait:
			// uploadedPortraitUrl is set only in onBroadcastReceived, so submit shows the toast
			// until the success broadcast has arrived. If both launch extras are present, the
			// personal-detail route wins; if neither is present, the click does nothing.
			if (uploadedPortraitUrl != null) {
				Log.i("hrcf", "personal_Detail:"+personalDetail);
				Log.i("hrcf", "register_Upload_Portrait:"+registerUploadPortrait);
				if (personalDetail != null) {
					Intent intent = new Intent(this, RevisePortraitActivity.class);
					startActivity(intent);
					finish();
				}else if (registerUploadPortrait != null) {
					Intent intent = new Intent(this, RegisterSuccessedActivity.class);
					startActivity(intent);
					finish();
				}
			}else{
				ToastUtils.showToast(this, "请先上传你的头像");
			}
			break;
		default:
			break;
		}
	}

	private void loadPortrait(String userAccount) {
		// For example, account "abc" gives <external storage>/portrait/abc.png, the same name the
		// 162 result writes to.
		portraitPath = portraitDirectory + "/" + userAccount + ".png";
		File portraitFile = new File(portraitPath);
		if (portraitFile.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(portraitPath);
			// A file that exists but cannot be decoded is deleted so later loads skip it; the view
			// keeps whatever image it already showed.
			if (bitmap == null) {
				portraitFile.delete();
			}else{
				bitmap = RoundedBitmapUtils.toCircleBitmap(bitmap);
				headPortraitView.setImageBitmap(bitmap);
			}
		}
	}

	private String readUserAccount() {
		String userMobilePhone = userSession.getUserMobilePhone();
		// An empty or null stored value is returned unchanged. If decryption throws, the exception
		// is logged and the still-encrypted value is returned.
		if (!StringUtils.isNullOrEmpty(userMobilePhone)) {
			try {
				userMobilePhone = CryptoUtils.decryptDes(userMobilePhone);
			} catch (Exception e) {
				MiscUtils.logException(e);
			}
		}
		return userMobilePhone;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Reloads from the file whatever the resultCode is, so a cancelled pick simply shows the
		// previous portrait again.
		case 160:
			loadPortrait(userAccount);
			break;
		case 161:
			// -1 is Activity.RESULT_OK. The path matches the EXTRA_OUTPUT file from takePhoto
			// (storage root, not the portrait directory). The cropping screen receives it as
			// "bitmappath", and its result comes back as 160.
			if (resultCode == -1) {
				final String bitmapPath = Environment.getExternalStorageDirectory()+"/"+userAccount+".png";
				Intent intent = new Intent(ModifyPortraitActivity.this, CutPictureActivity.class);
				intent.putExtra("bitmappath", bitmapPath);
				startActivityForResult(intent, 160);
			}
			break;
		case 162:
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// The bitmap is shown at once, uncropped, and is then saved so that later
					// loadPortrait calls find it. mkdir creates only the last directory level.
					Bitmap photo = extras.getParcelable("data");
					headPortraitView.setImageBitmap(photo);
					//保存图像(根据用户手机号保存图像名)
					File fileDirectory = new File(portraitDirectory);
					if (!fileDirectory.exists()) {
						fileDirectory.mkdir();
					}
					File file = new File(fileDirectory,userAccount+".png");
					FileOutputStream fos = null;
					try {
						// createNewFile just returns false when the file exists; the stream below
						// truncates it either way. For PNG the quality argument 100 is ignored,
						// because PNG is lossless.
						file.createNewFile();
						fos = new FileOutputStream(file);
						photo.compress(Bitmap.CompressFormat.PNG, 100, fos);
						fos.flush();
						fos.close();
					} catch (Exception e) {
						MiscUtils.logException(e);
					} finally {
						if (fos != null) {
							try {
								fos.close();
							} catch (Exception e) {
								MiscUtils.logException(e);
							}
						}
					}
				}
			}
			break;
		default:
			break;
		}

		// The superclass is called after every request code, handled or not.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void onBroadcastReceived(Intent intent) {
		// The action is compared ignoring case; the extra is kept as the upload marker, and the
		// image is reloaded from the file.
		if (intent.getAction().equalsIgnoreCase("com.sellavan.futures.ACTION_UPDATE_PORTRAIT_SUCCESS")) {
			uploadedPortraitUrl = intent.getStringExtra("update_portrait_success");
			loadPortrait(userAccount);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After an upload the back arrow is hidden, so the user leaves through submit. Both launch
		// extras are read again from getIntent on each resume.
		if (uploadedPortraitUrl != null) {
			leftArrowView.setVisibility(View.INVISIBLE);
		}
		Intent intent = getIntent();
		registerUploadPortrait = intent.getStringExtra("Register_Upload_Portrait_Activity");
		personalDetail = intent.getStringExtra("Personal_Detail_Activity");
	}

	@Override
	protected void onDestroy() {
		if (DialogUtils.lifecycle == this) {
			DialogUtils.lifecycle = null;
		}
		super.onDestroy();
	}

	@Override
	public final void initViews() {
		titleView.setText("修改头像");
	}

	@Override
	public final void openAlbum() {
		// 跳转到图库选择图片
		Intent openAlbumIntent = new Intent(this,ShowPictureActivity.class);
		// The intent targets ShowPictureActivity explicitly, and the content URI and type travel
		// with it; the result returns as 160.
		openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image");
		startActivityForResult(openAlbumIntent, 160);

	}

	@Override
	public final void takePhoto() {
		Intent openCameraIntent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		boolean mExternalStorageAvailable = false;
		// When storage is not mounted the capture intent is sent with no output location, but a
		// 161 result still points the cropper at the file path.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			mExternalStorageAvailable = true;
		}else{
			mExternalStorageAvailable = false;
		}
		if(mExternalStorageAvailable){
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),userAccount+".png")));
		}
		startActivityForResult(openCameraIntent, 161);
	}
}
