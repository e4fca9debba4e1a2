/*
 * Loads an image by path, first from the UiBuilder's resources and then from the file system, and
 * caches resized copies and ImageIcon wrappers keyed by width, height and kind. When nothing can
 * be read, getImageCache returns one shared empty instance whose sized images are blank bitmaps.
 * The base image is held weakly and reread from its path after collection. findCache and addCache
 * are synchronized on the instance.
 */
package com.chen.ui.impl.android;

import com.chen.awt.image.BufferedImage;
import com.chen.iui.CImage;
import com.chen.iui.UiBuilder;
import com.chen.swing.ImageIcon;
import com.chen.util.AndroidWrapTool;
import com.chen.util.FileTool;
import com.chen.util.Log;
import com.chen.util.StringTool;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ImageCache {
	private static final String TAG = "ImageCache";
	/**
	 * These type codes keep CImage entries and ImageIcon entries of the same size apart within
	 * caches.
	 */
	private static final int TYPE_IMG = 1;
	private static final int TYPE_ICON = 2;

	private final List<SizeCache> caches;
	private WeakReference<CImage> img;

	/**
	 * Shared by every path that fails to load, so its blank entries are reused across those paths.
	 */
	private static ImageCache nullImageCache;

	/**
	 * Returns null for an empty path or when both the resource and the file read fail, logging
	 * instead of throwing.
	 */
	private static BufferedImage readImage(UiBuilder uiBuilder, String path) {
		if (StringTool.isEmpty(path))
			return null;
		BufferedImage img = null;
		try {
			InputStream is = uiBuilder.getResourceAsStream(path);
			if (is != null) {
				img = AndroidWrapTool.read(is);
				if (img == null) {
					Log.i(TAG, "decode Image '%s' fail", path);
				}
			} else {
				Log.i(TAG, "read Resource Image '%s' fail", path);
			}
		} catch (Throwable ex) {
			Log.e(TAG, ex);
		}
		if (img == null) {
			// 尝试从文件中读
			try {
				byte[] data = FileTool.readFile(path);
				if (data != null) {
					img = AndroidWrapTool.read(new ByteArrayInputStream(data));
				} else {
					Log.i(TAG, "read File Image '%s' fail", path);
				}
			} catch (Exception e) {
				Log.e(TAG, e);
			}
		}
		return img;
	}

	public static ImageCache getImageCache(UiBuilder uiBuilder, String path) {
		BufferedImage bi = readImage(uiBuilder, path);
		if (bi == null) {
			if (nullImageCache == null) {
				nullImageCache = new ImageCache(null);
			}
			return nullImageCache;
		} else {
			return new ImageCache(new CImage(path, bi));
		}
	}

	private ImageCache(CImage img) {
		caches = new LinkedList<SizeCache>();
		if (img != null) {
			this.img = new WeakReference<CImage>(img);
			// Seeds the list with the original image under width and height -1.
			SizeCache cache = new SizeCache(img, -1, -1, TYPE_IMG);
			caches.add(cache);
		} else {
			this.img = null;
		}
	}

	public CImage getImg(UiBuilder uiBuilder, String path) {
		// img is null only in the shared failure instance.
		if (img == null) {
			return null;
		} else {
			CImage rimg = img.get();
			if (rimg == null) {
				// After the weak reference is cleared, the image is reread from path and held
				// again.
				rimg = new CImage(path, readImage(uiBuilder, path));
				img = new WeakReference<CImage>(rimg);
			}
			return rimg;
		}
	}

	public ImageIcon getIcon(UiBuilder uiBuilder, String path, int width,
			int height) {
		SizeCache sc = findCache(width, height, TYPE_ICON);
		ImageIcon bi;
		if (sc == null) {
			// Wraps the bitmap of the sized CImage from getImg, which is itself cached under
			// TYPE_IMG.
			bi = new ImageIcon(getImg(uiBuilder, path, width, height).getImg());
			sc = new SizeCache(bi, width, height, TYPE_ICON);
			addCache(sc);
		} else {
			// When the entry exists but getData returns null, the icon is rebuilt and stored back
			// into the same entry.
			bi = (ImageIcon) sc.getData(path);
			if (bi == null) {
				bi = new ImageIcon(getImg(uiBuilder, path, width, height)
						.getImg());
				sc.setData(bi);
			}
		}
		return bi;
	}

	private CImage createImg(UiBuilder uiBuilder, String path, int width,
			int height) {
		CImage capp;
		if (img == null) {
			// In the failure instance a negative size becomes a 4x4 blank image, e.g. (-1,-1)
			// gives 4x4, while (10,20) gives 10x20.
			if (width < 0 || height < 0) {
				width = 4;
				height = 4;
			}
			capp = new CImage(path, new BufferedImage(width, height, 1));
		} else {
			capp = getImg(uiBuilder, path);
			// Scales only when both sizes are positive and differ from the source, e.g. asking for
			// 0 x 50 returns the unscaled image.
			if (width > 0 && height > 0
					&& (capp.getWidth() != width || capp.getHeight() != height)) {
				BufferedImage img = new BufferedImage(width, height, 1);
				img.getGraphics().drawImage(capp.getImg(), 0, 0, width, height, 0, 0,
						capp.getWidth(), capp.getHeight(), null);
				capp = new CImage(path, img);
			}
		}
		return capp;
	}

	public CImage getImg(UiBuilder uiBuilder, String path, int width, int height) {
		SizeCache sc = findCache(width, height, TYPE_IMG);
		CImage bi;
		if (sc == null) {
			bi = createImg(uiBuilder, path, width, height);
			sc = new SizeCache(bi, width, height, TYPE_IMG);
			addCache(sc);
		} else {
			bi = (CImage) sc.getData(path);
			if (bi == null) {
				bi = createImg(uiBuilder, path, width, height);
				sc.setData(bi);
			}
		}
		return bi;
	}

	private synchronized SizeCache findCache(int width, int height, int type) {
		Iterator<SizeCache> its = caches.iterator();
		while (its.hasNext()) {
			SizeCache sc = its.next();
			if (sc.check(width, height, type))
				return sc;
		}
		return null;
	}

	private synchronized void addCache(SizeCache cache) {
		this.caches.add(cache);
	}

	/**
	 * Drops every sized entry, including the original-image seed, and clears the weak reference,
	 * so the next getImg rereads from path.
	 */
	public void clearCache(){
		caches.clear();
		if(img!=null)
			img.clear();
	}
}
