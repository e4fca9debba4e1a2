package com.chen.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.util.DisplayMetrics;

import java.nio.ByteBuffer;

public class Shotter {
	public static final int LOLLIPOP=21;
	public static final String MEDIA_PROJECTION_SERVICE = "media_projection";
	private final String TAG="Shotter";
	private final int width;
	private final int height;
	private final int format=PixelFormat.RGBA_8888;
	private final Context mRefContext;
	private MediaProjection mMediaProjection;
	private ImageReader mImageReader;


	public Shotter(Context context) {
		mRefContext=context;
		DisplayMetrics dm=Resources.getSystem().getDisplayMetrics();
		this.width=dm.widthPixels;
		this.height=dm.heightPixels;
		Log.d(TAG,"width=%d height=%d",width,height);
		try {
			if(context instanceof Activity) {
				MediaProjectionManager manager = getMediaProjectionManager();
				Intent captureIntent = manager.createScreenCaptureIntent();
				((Activity)context).startActivityForResult(captureIntent,998);
			}
		}catch(Throwable t) {
			Log.e(TAG,t);
		}
	}

	@TargetApi(21)
	public void onOk(Intent data) {
		try {
			// Must be called with the result data of the capture request started in the
			// constructor; until then mMediaProjection stays null and doScreenShot takes the other
			// capture path.
			mMediaProjection = getMediaProjectionManager().getMediaProjection(Activity.RESULT_OK, data);
			Log.d(TAG, "mMediaProjection=%s", mMediaProjection);
			// maxImages is 1, so only the latest frame is held; acquireLatestImage gets it.
			mImageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 1);
			Log.d(TAG, "mImageReader=%s", mImageReader);
		}catch(Throwable t) {
			Log.e(TAG,t);
		}
	}


	/**
	 * @param picType  0:png  1:jpg	
	 * @return the compressed image, or null on failure
	 */
	@TargetApi(21)
	public AccessOut doScreenShot(int x,int y,int w,int h,int picType) {
		AccessOut ao=null;
		// A w or h of 0 or less means "to the screen edge". Example: width 1080, x 100, w 0 gives
		// w 980; w 2000 is clipped to 980 as well.
		if(w>0)w=Math.min(w, width-x); else w=width-x;
		if(h>0)h=Math.min(h, height-y);else h=height-y;
		// Also rejects x or y at or past the screen edge.
		if(w<1||h<1)return null;
		Log.d(TAG,"x=%d y=%d w=%d h=%d",x,y,w,h);
		if(mMediaProjection==null) {
			// The bitmap is asked to cover x+w by y+h so the crop below stays inside it.
			Bitmap bp = ScreentShotUtil.screenShot(x+w,y+h);
			Log.d(TAG, "bitmap =%s", bp);
			if (bp != null) {
				Log.d(TAG, "bitmap w=%d h=%d", bp.getWidth(), bp.getHeight());
				Bitmap cbmp = Bitmap.createBitmap(bp, x, y, w, h);
				if (cbmp != null) {
					ao = new AccessOut(40 * 1024);
					cbmp.compress(picType==0?Bitmap.CompressFormat.PNG:Bitmap.CompressFormat.JPEG, 80, ao);
					cbmp.recycle();
					Log.d(TAG, "img size=%d", ao.size());
				}
			}
		}else{
			VirtualDisplay mVirtualDisplay=null;
			try {
				// A virtual display is created per shot and released in finally, so the projection
				// mirrors only during a capture.
				mVirtualDisplay = mMediaProjection.createVirtualDisplay("screen-mirror", width, height, Resources.getSystem().getDisplayMetrics().densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mImageReader.getSurface(), null, null);
				// Gives the mirror time to deliver a frame; if none has arrived, image is null and
				// the result is null.
				IOTool.safeSleep(80);
				Image image=mImageReader.acquireLatestImage();
				ao = toAo(image,x,y,w,h,picType);
			}catch(Throwable t) {
				Log.e(TAG,t);
			}finally {
				if(mVirtualDisplay!=null) {
					mVirtualDisplay.release();
				}
			}
		}
		return ao;
	}

	private AccessOut toAo(Image image,int x,int y,int w,int h,int picType) {
		AccessOut ao=null;
		if(image!=null) {
			int width = image.getWidth();
			int height = image.getHeight();
			final Image.Plane[] planes = image.getPlanes();
			final ByteBuffer buffer = planes[0].getBuffer();
			int pixelStride = planes[0].getPixelStride();
			int rowStride = planes[0].getRowStride();
			// The row stride can be wider than the pixels. Example: width 1080, pixelStride 4,
			// rowStride 4352 gives rowPadding 32, i.e. 8 extra pixels per row, so the bitmap is
			// 1088 wide to match the buffer layout; the crop then drops the extra columns.
			int rowPadding = rowStride - pixelStride * width;
			Bitmap bp = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
			bp.copyPixelsFromBuffer(buffer);
			bp = Bitmap.createBitmap(bp, x, y, w, h);
			image.close();
			if (bp != null) {
				ao = new AccessOut(40 * 1024);
				bp.compress(picType==0?Bitmap.CompressFormat.PNG:Bitmap.CompressFormat.JPEG, 80, ao);
				bp.recycle();
				Log.d(TAG, "img size=%d", ao.size());
			}
		}
		return ao;
	}

	@TargetApi(21)
	private MediaProjectionManager getMediaProjectionManager() {
		return ((MediaProjectionManager) mRefContext.getSystemService(MEDIA_PROJECTION_SERVICE));

	}
}
