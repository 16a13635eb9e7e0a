/*
 * Full-screen camera screen that opens a camera when its preview surface is created, shows a
 * preview turned to match the display, and returns one captured photo to the calling activity. The
 * buttons switch between camera ids 0 and 1, toggle torch mode and take a JPEG; a touch on the
 * screen asks for focus around that point. The picture callback decodes and rotates the JPEG into
 * mFinalrectBitmap, then posts to MyHandler on the main thread, which saves it through
 * Tools.GetTakePicturePath, sets the path as the result extra and finishes. mCamera and
 * mParameters are shared by every path and must describe the camera currently open, which the
 * surface callbacks open and release.
 */
package com.elrovo.blinddate.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.Area;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.elrovo.blinddate.app.R;
import com.elrovo.blinddate.app.tools.Tools;
import com.elrovo.blinddate.app.util.DialogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TakePictureActivity extends Activity implements OnClickListener,
		AutoFocusCallback {

	private static final String TAG = "TakePictureActivity";

	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;
	private Camera mCamera;
	private Button mTakePictureButton;

	/**
	 * Read from the launching intent's extras; stays -1 when the extra or the extras bundle is
	 * absent.
	 */
	private int mTakeType = -1;
	private Parameters mParameters = null;
	private ImageButton mTurnImageButton = null;
	/**
	 * Camera id passed to Camera.open, starting at 1; the switch button flips it between 0 and 1,
	 * and id 1 gets the mirrored focus mapping and getTurnPreviewDegree for captured images.
	 */
	private int mCameraDirection = 1;
	private ImageButton mFlashImageButton = null;
	/**
	 * Torch state as last set by the flash button; it decides the next toggle and which icon is
	 * shown.
	 */
	private boolean isFlashing = false;

	private MyHandler mMyHandler = null;
	/**
	 * Hands the rotated capture from MyPictureCallback to MyHandler, which saves it.
	 */
	private Bitmap mFinalrectBitmap = null;
	private Dialog mLoadProgressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The platform throws if a window feature is requested after content is set, so this must
		// come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_take_picture);

		// 设置全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// initView must run first: the handler started in initData reads mSurfaceView.
		initView();
		initData();
	}

	private void initView() {
		mSurfaceView = findViewById(R.id.surfaceView);
		mTakePictureButton = findViewById(R.id.takepicture);
		mTakePictureButton.setOnClickListener(this);
		mTurnImageButton = findViewById(R.id.turn_ImageButton);
		mTurnImageButton.setOnClickListener(this);
		mFlashImageButton = findViewById(R.id.flash_imageButton);
		mFlashImageButton.setOnClickListener(this);
		mFlashImageButton.setImageResource(R.mipmap.open_flash_icon);
	}

	private void initData() {
		if (getIntent() != null && getIntent().getExtras() != null) {
			mTakeType = getIntent().getExtras().getInt(
					"PREFERENCES_GLOBAL_COMMON_RESULT_TYPE", -1);
			Log.i(TAG, "mTakeType is " + mTakeType);
		}

		// A short-lived looper thread whose only job is to register SurfaceCallback once and then
		// quit its own looper.
		HandlerThread photoHandlerThread = new HandlerThread(
				"mmTakePhotoThread");
		photoHandlerThread.start();
		new Handler(photoHandlerThread.getLooper()) {
			public void handleMessage(Message msg) {
				mSurfaceHolder = mSurfaceView.getHolder();
				mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
				mSurfaceHolder.setKeepScreenOn(true);
				mSurfaceHolder.addCallback(new SurfaceCallback()); // 回调接口
				getLooper().quitSafely(); // 注册完回调，这个线程就没事了
			}
		}.sendEmptyMessage(1);

		// Created here on the main thread, so its messages, and the finish() they lead to, run on
		// the main looper.
		mMyHandler = new MyHandler();
		mLoadProgressDialog = DialogUtils.createLoadingDialog(this,
				getString(R.string.harding_loading));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Switching releases the open camera before opening the other id, so only one is held;
		// setStartPreview then reloads mParameters for the new camera. Example: direction 1
		// becomes 0 and camera 0 is opened. Nothing happens while no camera is open.
		case R.id.turn_ImageButton: {
			if (mCamera != null) {
				switch (mCameraDirection) {
				case 0: {
					mCameraDirection = 1;
					releaseCamera();
					mCamera = Camera.open(mCameraDirection);
					setStartPreview(mSurfaceHolder);
					break;
				}
				case 1: {
					mCameraDirection = 0;
					releaseCamera();
					mCamera = Camera.open(mCameraDirection);
					setStartPreview(mSurfaceHolder);
					break;
				}
				default:
					break;
				}
			}
			break;
		}
		case R.id.flash_imageButton: {
			if (!Tools.isSupportCameraLedFlash(getPackageManager())) {
				break;
			}
			// mParameters is reused here, so it must belong to the camera now open; both open
			// paths assign it before preview starts.
			// A camera without a flash (often the front one) lists no flash modes and refuses them.
			if (mCamera != null && mParameters != null && mParameters.getSupportedFlashModes() != null) {
				// Toggles between torch and off, keeping isFlashing and the icon in step with what
				// was sent to the camera.
				if (isFlashing) {
					// 在flash开启的情况下，关闭闪光灯
					mParameters.setFlashMode(Parameters.FLASH_MODE_OFF);
					mCamera.setParameters(mParameters);
					isFlashing = false;
					mFlashImageButton.setImageResource(R.mipmap.open_flash_icon);
				} else {
					// 开启flash
					mParameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
					mCamera.setParameters(mParameters);
					isFlashing = true;
					mFlashImageButton
							.setImageResource(R.mipmap.close_flash_icon);
				}
			}
			break;
		}
		// The button stays disabled until a failed capture re-enables it; a successful one ends
		// the activity.
		case R.id.takepicture: // 拍照
			if (mCamera != null) {
				// 禁用拍照按键防止连续点击
				mTakePictureButton.setEnabled(false);
				mCamera.takePicture(null, null, new MyPictureCallback());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Nulling mCamera makes every later null check skip the camera until it is reopened.
	 */
	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * Used only after a camera switch, and sets fewer options than surfaceCreated: JPEG quality
	 * 100 and autofocus, but no picture size, scene, white balance lock or exposure step. An
	 * IOException from setPreviewDisplay is logged and preview is not started.
	 */
	private void setStartPreview(SurfaceHolder holder) {
		try {
			if (mCamera != null) {
				mParameters = mCamera.getParameters();
				mParameters.setPictureFormat(ImageFormat.JPEG);
				mParameters.setJpegQuality(100);
				// 设置拍照自动对焦（相机支持时，否则setParameters会失败）
				if (mParameters.getSupportedFocusModes().contains(Parameters.FOCUS_MODE_AUTO)) {
					mParameters.setFocusMode(Parameters.FOCUS_MODE_AUTO);
				}
				mCamera.setParameters(mParameters);
				mCamera.setPreviewDisplay(holder); // 通过surfaceview显示取景画面
				// 设置显示的偏转角度
				mCamera.setDisplayOrientation(getPreviewDegree());
				mCamera.startPreview(); // 开始预览
			}
		} catch (IOException e) {
			Log.d(TAG,
					"Error starting camera preview: " + e.getMessage());
		}
	}

	/**
	 * Dismissing here keeps a showing dialog from outliving its window.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing()) {
			mLoadProgressDialog.dismiss();
		}
	}

	/**
	 * Runs once the JPEG bytes are ready; a null array or an undecodable image re-enables the
	 * shutter and shows a toast instead of finishing.
	 */
	private final class MyPictureCallback implements PictureCallback {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			Bitmap rawCaptureBitmap = null;
			if (data != null) {
				rawCaptureBitmap = BitmapFactory.decodeByteArray(data, 0,
						data.length);// data是字节数据，将其解析成位图
				// Stopping preview leaves the frame frozen while the image is saved.
				mCamera.stopPreview();
			}

			if (rawCaptureBitmap != null) {
				Matrix matrix = new Matrix();
				// Camera 0 is rotated by the preview degree, camera 1 by the opposite one; in
				// portrait (ROTATION_0) that is 90 versus 270 degrees.
				switch (mCameraDirection) {
				case 0: {
					matrix.postRotate(getPreviewDegree());
					break;
				}
				case 1: {
					matrix.postRotate(getTurnPreviewDegree());
					break;
				}
				default:
					break;
				}

				// The source rectangle covers the whole bitmap, so createBitmap only applies the
				// rotation, with filtering on.
				int top = 0;
				int bottom = rawCaptureBitmap.getHeight();
				Log.i(TAG, "Bitmap.getHeight is "
						+ rawCaptureBitmap.getHeight());
				int left = 0;
				int right = rawCaptureBitmap.getWidth();
				Log.i(TAG, "Bitmap.getWidth is "
						+ rawCaptureBitmap.getWidth());
				mFinalrectBitmap = Bitmap.createBitmap(rawCaptureBitmap, left,
						top, right - left, bottom - top, matrix, true);

				// arg1 1000 marks a real capture, the only case in which MyHandler shows the
				// loading dialog.
				Message msg = new Message();
				msg.arg1 = 1000;
				mMyHandler.sendMessage(msg);
			} else {
				mTakePictureButton.setEnabled(true);
				Toast.makeText(TakePictureActivity.this, "获取图片失败，请重试!",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Saves mFinalrectBitmap on every message, whatever arg1 holds, then returns the path and
	 * finishes.
	 */
	private class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			String imagePath = Tools.GetTakePicturePath(TakePictureActivity.this,
					mFinalrectBitmap);
			Log.i(TAG, "imagePath is " + imagePath);

			if (msg.arg1 == 1000 && mLoadProgressDialog != null) {
				mLoadProgressDialog.show();
			}
			// 把照片路径交回打开相机的页面；保存失败算取消
			setResult(imagePath == null ? RESULT_CANCELED : RESULT_OK,
					new Intent().putExtra("PREFERENCES_GLOBAL_COMMON_RESULT_IMAGE", imagePath));
			finish();
		}
	}

	/**
	 * Ties the camera's life to the preview surface: opened and started on creation, released on
	 * destruction.
	 */
	private final class SurfaceCallback implements Callback {

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				// Any exception, whether the open fails or setParameters refuses a value, is
				// printed and leaves the preview off.
				mCamera = Camera.open(mCameraDirection);
				if (mCamera != null) {
					mParameters = mCamera.getParameters();
					List<Size> supportedPictureSizeList = mParameters
							.getSupportedPictureSizes();
					// Size lists are only logged, for diagnosing devices.
					for (int i = 0; i < supportedPictureSizeList.size(); i++) {
						Log.i(TAG, "support picture size is height:"
								+ supportedPictureSizeList.get(i).height
								+ " width:"
								+ supportedPictureSizeList.get(i).width);
					}
					List<Size> supportedPreviewSizeList = mParameters
							.getSupportedPreviewSizes();

					for (int i = 0; i < supportedPreviewSizeList.size(); i++) {
						Log.i(TAG, "support preview size is height:"
								+ supportedPreviewSizeList.get(i).height
								+ " width:"
								+ supportedPreviewSizeList.get(i).width);
					}

					mParameters.setPictureFormat(ImageFormat.JPEG);
					// 200x112 when the camera lists it, else the first size it lists: setParameters
					// refuses a size the camera does not support.
					Size pictureSize = mCamera.new Size(200, 112);
					if (!supportedPictureSizeList.contains(pictureSize)) {
						pictureSize = supportedPictureSizeList.get(0);
					}
					mParameters.setPictureSize(pictureSize.width, pictureSize.height);
					mParameters.setJpegQuality(90);
					// 设置拍照自动对焦（相机支持时）
					if (mParameters.getSupportedFocusModes().contains(Parameters.FOCUS_MODE_AUTO)) {
						mParameters.setFocusMode(Parameters.FOCUS_MODE_AUTO);
					}
					// White balance lock, party scene and an exposure step of +1 are set only on
					// this path, not when the switch button reopens a camera.
					mParameters.setAutoWhiteBalanceLock(true);
					mParameters
							.setSceneMode(Parameters.SCENE_MODE_PARTY);
					mParameters.setExposureCompensation(1);
					mCamera.setParameters(mParameters);
					mCamera.setPreviewDisplay(holder); // 通过surfaceview显示取景画面
					// 设置显示的偏转角度
					mCamera.setDisplayOrientation(getPreviewDegree());
					mCamera.startPreview(); // 开始预览
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Size or format changes do not restart the preview.
		 */
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}

		/**
		 * Once released, button clicks ignore the camera until surfaceCreated opens it again.
		 */
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (mCamera != null) {
				mCamera.release(); // 释放照相机
				mCamera = null;
			}
		}
	}

	/**
	 * Only logs the result; onTouchEvent passes this activity as the focus callback.
	 */
	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		if (success) {
			Log.i(TAG, "onAutoFocus():: focus success!");
		} else {
			Log.e(TAG, "onAutoFocus():: focus fail!");
		}
	}

	/**
	 * 在预览界面，点击屏幕后，对焦一次
	 * 
	 * @param focusPoint
	 *            点击的点
	 * @param autoFocusCallback
	 */
	@SuppressLint("NewApi")
	protected void onFocus(Point focusPoint,
			AutoFocusCallback autoFocusCallback) {
		// Cameras that accept no focus areas get a plain autofocus; otherwise any running focus is
		// cancelled and a 600-unit square around the touch is set first.
		if (mCamera != null) {
			Parameters params = mCamera.getParameters();
			if (params.getMaxNumFocusAreas() <= 0) {
				mCamera.autoFocus(autoFocusCallback);
			} else {
				mCamera.cancelAutoFocus();
				List<Area> focusAreas = new ArrayList<Area>();
				// The touched screen point is mapped into the camera's area space, -1000..1000
				// across the preview, turned back by the preview degree and mirrored for camera 1.
				Matrix matrix = new Matrix();
				matrix.setScale(mCameraDirection == 1 ? -1 : 1, 1);
				matrix.postRotate(getPreviewDegree());
				matrix.postScale(mSurfaceView.getWidth() / 2000f, mSurfaceView.getHeight() / 2000f);
				matrix.postTranslate(mSurfaceView.getWidth() / 2f, mSurfaceView.getHeight() / 2f);
				// The matrix is built as camera-to-view and then inverted to map view-to-camera.
				// Example: camera 0 in portrait rotates camera (1000, 0) to (0, 1000), scales it
				// to (0, h/2) and shifts it to (w/2, h), so a touch at the bottom centre focuses
				// near camera (1000, 0).
				matrix.invert(matrix);
				float[] point = {focusPoint.x, focusPoint.y};
				matrix.mapPoints(point);
				// Each side sits 300 units from the mapped point, a square 30% of the 2000-unit
				// range wide.
				int left = (int) point[0] - 300;
				int top = (int) point[1] - 300;
				int right = (int) point[0] + 300;
				int bottom = (int) point[1] + 300;
				// Camera.Area rectangles must lie within -1000..1000. For example, the camera point
				// (900, 100) gives 600, -200, 1200, 400, and the right edge is clamped to 1000.
				left = left < -1000 ? -1000 : left;
				top = top < -1000 ? -1000 : top;
				right = right > 1000 ? 1000 : right;
				bottom = bottom > 1000 ? 1000 : bottom;
				// Weight 100 is a single area's weight; with one area only its rectangle matters.
				focusAreas.add(new Area(new Rect(left, top, right, bottom), 100));
				params.setFocusAreas(focusAreas);
				// If the camera rejects the area, the error is printed and focusing still runs
				// with the previous parameters.
				try {
					mCamera.setParameters(params);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mCamera.autoFocus(autoFocusCallback);
			}
		}
	}

	// 在预览界面点击屏幕后，进行对焦
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			onFocus(
					new Point((int) event.getX(), (int) event.getY()),
					this);
			break;
		default:
			break;
		}
		return true;
	}

	// 获取预览画面的角度
	private int getPreviewDegree() {
		// Maps display rotation to the clockwise degrees given to setDisplayOrientation and used
		// for camera 0 captures; an unmatched value gives 0.
		int degree = 0;
		int rotation = getWindowManager().getDefaultDisplay().getRotation();

		switch (rotation) {
		case Surface.ROTATION_0:
			degree = 90;
			break;
		case Surface.ROTATION_90:
			degree = 0;
			break;
		case Surface.ROTATION_180:
			degree = 270;
			break;
		case Surface.ROTATION_270:
			degree = 180;
			break;
		}
		return degree;
	}

	// 自拍处理
	private int getTurnPreviewDegree() {
		// Each result is getPreviewDegree plus 180, modulo 360 (90 becomes 270, 0 becomes 180); it
		// rotates captured images from camera 1 only, never the preview.
		int degree = 0;
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		switch (rotation) {
		case Surface.ROTATION_0:
			degree = 270;
			break;
		case Surface.ROTATION_90:
			degree = 180;
			break;
		case Surface.ROTATION_180:
			degree = 90;
			break;
		case Surface.ROTATION_270:
			degree = 0;
			break;
		}
		return degree;
	}

}
