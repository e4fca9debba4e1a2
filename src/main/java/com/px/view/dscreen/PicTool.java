/*
 * Saves and loads food pictures as files named after the food id plus .jpg, in one directory
 * chosen at construction. On Android that directory is the database manager's clientFoodpic path;
 * elsewhere it is the relative pic/foodpic/ folder. saveFile writes raw bytes there, findPic
 * decodes a file into a CImage, and findPicFile only checks that the file exists. Each returns
 * null when the file is absent or an error is logged.
 */
package com.px.view.dscreen;

import com.chen.awt.image.BufferedImage;
import com.chen.iui.CImage;
import com.chen.util.AndroidWrapTool;
import com.chen.util.FileTool;
import com.chen.util.Log;
import com.px.client.module.PxClientModuleManager;

import java.io.File;
import java.io.FileInputStream;

/**
 * 图片管理
 */
public class PicTool {

	private static final String TAG = "PicTool";

	private final boolean debug = false;

	String pathString = "";

	PxClientModuleManager context;

	public PicTool(PxClientModuleManager context) {
		this.context = context;
		if (context.getUiBuilder().isAndroid()) {
			pathString = context.getDbManager().getDBFilePath("clientFoodpic") + File.separatorChar;
		} else {
			pathString = "pic" + File.separatorChar + "foodpic" + File.separatorChar;
		}
	}

	private String getSavePath(String foodId) {
		return pathString + foodId + ".jpg";
	}

	public File saveFile(String foodId, byte[] data) {
		final File save = new File(getSavePath(foodId));
		// Creates any missing directories so that the first save into a fresh folder can be
		// written.
		save.getParentFile().mkdirs();
		try {
			FileTool.writeFile(save, data, 0, data.length);
		} catch (Throwable e) {
			Log.e(TAG, e);
			return null;
		}
		return save;
	}

	public CImage findCImage(String foodid) {
		return findPic(foodid);
	}

	public CImage findPic(String foodId) {
		File imageFile = new File(getSavePath(foodId));

		BufferedImage img = null;
		CImage image = null;
		try {
			if (imageFile.isFile()) {
				// A decode failure is logged and leaves img null, so the method returns null just
				// as it does for a missing file.
				img = AndroidWrapTool.read(new FileInputStream(imageFile));
			} else {
				return image;
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}

		if (img != null) {
			image = new CImage("", img);
		}
		return image;
	}

	public File findPicFile(String foodId) {
		File imageFile = new File(getSavePath(foodId));
		try {
			if (!imageFile.isFile()) {
				imageFile = null;
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
			imageFile = null;
		}
		return imageFile;
	}
}
