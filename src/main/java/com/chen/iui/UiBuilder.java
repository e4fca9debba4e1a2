/*
 * Abstract factory for platform UI widgets, plus the screen scaling and UI-thread bookkeeping they
 * share. Subclasses supply the concrete views, images, fonts and threading through the abstract
 * methods, while the concrete helpers here combine those primitives into buttons, labels and
 * layouts. Scaling maps design sizes, measured against a 1024 by 768 base by default, onto the
 * current window size, so init must run before scaled values are meaningful. When built without a
 * UI thread, the builder posts itself through invokeLater so that run records the thread that
 * executes posted work.
 */
package com.chen.iui;

import android.content.Context;

import com.chen.awt.Color;
import com.chen.awt.Dimension;
import com.chen.awt.Font;
import com.chen.awt.Graphics;
import com.chen.awt.KeyEventDispatcher;
import com.chen.awt.image.BufferedImage;
import com.chen.iui.list.IGridView;
import com.chen.iui.list.IListAdapter;
import com.chen.iui.list.IListView;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.TextFieldListener;
import com.chen.iui.tree.ITreeView;
import com.chen.swing.Icon;
import com.chen.ui.ImageButton;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewFactory;
import com.chen.ui.ViewItem;
import com.chen.ui.reader.IntUiElement;
import com.chen.ui.reader.UiReaderArg;
import com.chen.ui.reader.ViewReader;
import com.chen.util.AndroidWrapTool;
import com.chen.util.Log;
import com.chen.util.thread.StateRunnable;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public abstract class UiBuilder implements Runnable {
	private static final String TAG = "UiBuilder";
	/**
	 * Starts null; within this class only setTextFieldFocusListener assigns it.
	 */
	protected TextFieldListener textFieldFocusListener = null;
	protected final Color defaultLabelColor = new Color(70, 69, 88);
	/**
	 * Recomputed by onWindowSizeChange; it decides whether scaleFont follows the height ratio or
	 * the width ratio.
	 */
	protected boolean widthMore = true;
	/**
	 * Design reference size that scaled values are measured against; scaleWidth and scaleHeight
	 * divide by these, so neither may be set to zero.
	 */
	private int widthBase = 1024;
	private int heightBase = 768;
	protected String[] resourceSearchDirs = null;
	/**
	 * Zero until init or onWindowSizeChange sets them, so any scaling done before then returns
	 * zero.
	 */
	protected int windowWidth, windowHeight;
	/**
	 * The thread isUiThread compares against, either passed to the constructor or recorded later
	 * by run.
	 */
	protected Thread uiThread;
	/**
	 * Receives this builder at construction; readView delegates to it.
	 */
	private final ViewReader viewReader;

	public UiBuilder(Thread uiThread) {
		this.uiThread = uiThread;
		this.viewReader = new ViewReader(this);
	}

	/**
	 * Seeds the window size from the screen so scaling works. With no UI thread known, it queues
	 * this builder so that run captures the thread that invokeLater executes on; until then
	 * isUiThread returns false.
	 */
	protected void init() {
		Dimension d = getScreenSize();
		onWindowSizeChange(d.width, d.height);
		if (uiThread == null) {
			invokeLater(this);
		}
	}

	public IView readView(IntUiElement uiElement, final UiReaderArg arg) {
		return viewReader.readView(uiElement, arg);
	}

	public int getWidthBase() {
		return widthBase;
	}

	public void setWidthBase(int widthBase) {
		this.widthBase = widthBase;
	}

	public int getHeightBase() {
		return heightBase;
	}

	public void setHeightBase(int heightBase) {
		this.heightBase = heightBase;
	}

	@Override
	public void run() {
		// Runs through invokeLater from init, so the current thread here is the one that executes
		// posted tasks.
		this.uiThread = Thread.currentThread();
	}

	public abstract void invokeLater(Runnable runnable);

	public abstract void invokeLater(StateRunnable runnable, final int sec);

	public abstract boolean checkOpTimeOut();

	public final void setTextFieldFocusListener(TextFieldListener textFieldFocusListener) {
		this.textFieldFocusListener = textFieldFocusListener;
	}

	public abstract void clear();

	public abstract Icon loadImageIcon(String path);

	public abstract Icon loadImageIcon(String path, int w, int h);

	public abstract BufferedImage loadImage(String path);

	public abstract BufferedImage loadImage(String path, int w, int h);

	public abstract CImage loadCImage(String path);

	/**
	 * Delegates with a null hover image.
	 */
	public IImageButton newImageButton(CImage normal, CImage disable, CImage pressed) {
		return newImageButton(normal, disable, pressed, null);
	}

	/**
	 * A null path yields a null image without calling loadCImage, so optional button states can be
	 * omitted.
	 */
	private CImage getCImage(String path) {
		return path == null ? null : loadCImage(path);
	}

	public IImageButton newImageButton(String normal, String disable, String pressed) {
		return newImageButton(getCImage(normal), getCImage(disable), getCImage(pressed), null);
	}

	public IImageButton newImageButton(String normal, String disable, String pressed, String hoverd) {
		return newImageButton(getCImage(normal), getCImage(disable), getCImage(pressed), getCImage(hoverd));
	}

	public IImageButton newImageButton(CImage normal, CImage disable, CImage pressed, CImage hoverd) {
		return new ImageButton(this, normal, disable, pressed, hoverd);
	}

	public abstract Dimension getScreenSize();

	public abstract ILabel newLabel(String str, Font font);

	/**
	 * The design font size is passed through scaleFont before the platform label is created.
	 */
	public ILabel newScaleBoldLabel(String str, Color color, int fontSize) {
		return newBoldLabel(str, color, this.scaleFont(fontSize));
	}

	public abstract ILabel newBoldLabel(String str, Color color, int fontSize);

	public ILabel newScaleLabel(String str, Color color, int fontSize) {
		return newLabel(str, color, this.scaleFont(fontSize));
	}

	public abstract ILabel newLabel(String str, Color color, int fontSize);

	public abstract ILabel newLabel(int alingment);

	/**
	 * Sets background image mode 1 on a fresh frame layout and then the image, so the layout acts
	 * as an image label.
	 */
	public ILayout newLayoutLabel(String imgPath) {
		ILayout ret = newFrameLayout();
		ret.setBackImageMode((byte) 1);
		ret.setBackGroundImage(imgPath);
		return ret;
	}

	public abstract IFrameLayout newFrameLayout();

	/**
	 * Uses flag 0 for the default style; the scaled variants pass the size through scaleFont
	 * first.
	 */
	public final Font newFont(final int size) {
		return newFont(0, size);
	}

	public final Font newScaleFont(final int size) {
		return newFont(0, scaleFont(size));
	}

	public final Font newScaleFont(int flag, final int size) {
		return newFont(flag, scaleFont(size));
	}

	public abstract Font newFont(int flag, final int size);

	/**
	 * Defaults the background to white.
	 */
	public final ISplitLine newSplitLine(int penWidth, int blankWidth, Color penColor) {
		return newSplitLine(penWidth, blankWidth, penColor, Color.WHITE);
	}

	public abstract ISplitLine newSplitLine(int penWidth, int blankWidth, Color penColor, Color backColor);

	public abstract ILabel newTextArea();

	public abstract ITextPane newTextPane();

	public final ITextField newTextField() {
		return newTextField("", "");
	}

	public final ITextField newTextField(String value) {
		return newTextField(value, "");
	}

	public abstract ITextField newTextField(String value, String helpStr);

	public abstract ITextField newTextFieldNoListener(String value, String helpStr);

	public abstract ITextField newTextFieldInputNull(String value, String helpStr);

	public abstract ILineLayout newLineLayout();

	public abstract <V extends ViewItem<D>, D> IGridView<V, D> newGridView(ViewFactory<V> viewFactory);

	public abstract <V extends ViewItem<D>, D> IListView<V, D> newListView(IListAdapter<V> listAdapter);

	public abstract <V extends ViewItem<D>, D> IPageView<V, D> newPageView(ViewFactory<V> viewFactory);

	public abstract <V extends ViewItem<D>, D> IPageHighView<V, D> newPageHighView(ViewFactory<V> viewFactory, int lineSize);

	public abstract <V extends ViewItem<D>, D> IPageLineView<V, D> newPageLineView(ViewFactory<V> viewFactory, int lineSize);

	public abstract <V extends ViewItem<D>, D> ILineView<V, D> newLineView(ViewFactory<V> viewFactory);

	public abstract IScrollLayout newScrollLayout(IView header, IView center, IView footer, LayoutParams layoutParams);

	public abstract IScrollPane newScrollPane(IView center, LayoutParams layoutParams);

	public abstract IScrollPane newScrollPane();

	/**
	 * Returns true only when the size actually changed; repeated calls with the same size skip
	 * recomputation and logging. For example, a 2048 by 768 window on the 1024 by 768 base gives
	 * scaleWidth(1024)=2048 and scaleHeight(1024)=1024, so widthMore becomes true.
	 */
	public final boolean onWindowSizeChange(int width, int height) {
		if (windowWidth != width || windowHeight != height) {
			windowWidth = width;
			windowHeight = height;
			// compares the width ratio with the height ratio against the design base
			widthMore = scaleWidth(widthBase) > scaleHeight(widthBase);
			Log.d(TAG, "windowSizeChange width=%d height=%d widthMore=%s", width, height, widthMore);
			return true;
		}
		return false;
	}

	/**
	 * Multiplies before dividing, so integer truncation happens once: in an 800-wide window on the
	 * 1024 base, scaleWidth(12) is 9600/1024 = 9.
	 */
	public int scaleWidth(int width) {
		return windowWidth * width / widthBase;
	}

	public int scaleHeight(int height) {
		return windowHeight * height / heightBase;
	}

	/**
	 * Follows the height ratio when widthMore is set and the width ratio otherwise, and a zero
	 * size stays zero. For an 800 by 600 window, widthMore is false because both probes equal 800,
	 * so scaleFont(12) = 800*12/1024 = 9.
	 */
	public int scaleFont(int fontSize) {
		return fontSize == 0 ? 0 : widthMore ? scaleHeight(fontSize) : scaleWidth(fontSize);
	}

	/**
	 * Clamps to at least 1 so a border never scales away, and a zero input also yields 1.
	 */
	public final int scaleBorder(int borderSize) {
		return Math.max(1, scaleFont(borderSize));
	}

	public abstract ILabel newVerticalLabel(String str, Font font);

	public abstract ILabel newRightLabel(String str, Font font);

	public abstract ILineLayout newVerticalLineLayout();

	public abstract int getXOnScreen(IView view);

	public abstract int getYOnScreen(IView view);

	public abstract ITreeView newTree();

	public abstract IFrame newFrame();

	public abstract IFrame newDialog();

	public abstract void setFullScreenWindow(IFrame window);

	public abstract InputStream getResourceAsStream(String resource);

	public abstract void setLookAndFeel();

	public abstract void center(IFrame frame, int width, int height);

	public abstract IWebView newWebView();

	public abstract void openUrl(String url);

	public abstract ICheckBox newCheckBox(int libel);

	public abstract ICheckBox newCheckBox(Icon icon, Icon selectedIcon);

	public abstract void addKeyEventDispatcher(KeyEventDispatcher keyEventDispatcher);

	public abstract void removeKeyEventDispatcher(KeyEventDispatcher keyEventDispatcher);

	public abstract IInputLayout newInputLayout(String[] labels, IViewGetter[] items, int xspacing, int yspacing, int headerWidth, Font font);

	public abstract IFileChooser newFileChooser();

	public void clearImgCache() {
	}

	public Context getAndroidContext() {
		return null;
	}

	public void showInputMethod(IView textField, boolean go) {
	}

	public abstract IWindow newWindow(IFrame frame);

	/**
	 * Decodes only the len bytes starting at offSet. A null decode result or any Throwable, which
	 * is logged, returns null. The image gets an empty path.
	 */
	public final CImage loadCImage(final byte[] imgData, int offSet, int len) {
		try {
			BufferedImage img = AndroidWrapTool.read(new ByteArrayInputStream(imgData, offSet, len));
			if (img != null) {
				return new CImage("", img);
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return null;
	}

	/**
	 * Compares identity with the recorded thread, and is false while uiThread is still null.
	 */
	public final boolean isUiThread() {
		return Thread.currentThread() == uiThread;
	}

	public boolean isAddRight() {
		return true;
	}

	/**
	 * Creates a scaled 12-point label with fixed fore and background colors, alignment 0 and
	 * visibility value 4, in that order.
	 */
	public final ILabel newIconLabel(String str) {
		ILabel ret = newScaleLabel(str, new Color(0xffe8e8e9), 12);
		ret.setBackGround(new Color(0xffa5a5b3));
		ret.setHorizontalAlignment(0);
		ret.setVisibility(4);
		return ret;
	}

	public abstract boolean isAndroid();

	public Color getDefaultLabelColor() {
		return defaultLabelColor;
	}

	public abstract IPasswordField newPasswordField(String value, String helpStr);

	/**
	 * Builds a clickable frame layout with an image background and a label placed using
	 * LayoutParams(17). The id is set to action so the shared click listener can tell buttons
	 * apart.
	 */
	public IView newLayoutButton(final String label, final Font labelFont, final Color labelColor, final String img, final int action,
			final ClickListener clickListener) {
		ILayout bt = newFrameLayout();
		bt.setBackGroundImage(img);
		bt.setBackImageMode((byte) 1);
		bt.setId(action);
		ILabel lb = newLabel(label, labelFont);
		lb.setForeGround(labelColor);
		bt.add(lb, new LayoutParams(17));
		bt.setCursor(12);
		bt.setOnClickListener(clickListener);
		return bt.toJPanel();
	}

	/**
	 * Same as the image variant, but with a solid background color and no image mode.
	 */
	public IView newLayoutButton(final String label, final Font labelFont, final Color labelColor, final int bkColor, final int action,
			final ClickListener clickListener) {
		ILayout bt = newFrameLayout();
		bt.setBackGroundColor(bkColor);
		bt.setId(action);
		ILabel lb = newLabel(label, labelFont);
		lb.setForeGround(labelColor);
		bt.add(lb, new LayoutParams(17));
		bt.setCursor(12);
		bt.setOnClickListener(clickListener);
		return bt.toJPanel();
	}

	public void onUiShow() {
	}

	public void setLayerType(IView textView, int type) {
	}

	public int getWindowWidth() {
		return windowWidth;
	}

	public int getWindowHeight() {
		return windowHeight;
	}

	public String[] getResourceSearchDirs() {
		return resourceSearchDirs;
	}

	public void setResourceSearchDirs(String[] resourceSearchDirs) {
		this.resourceSearchDirs = resourceSearchDirs;
	}

	/**
	 * Cuts the source into a 3 by 3 grid whose corners are one eighth of the image size. Corners
	 * are copied at native size, edges stretch along one axis, and the centre stretches along
	 * both. For a 64 by 64 image drawn into 200 by 100 at (0,0), the top-right corner copies
	 * source x 56 to 64 into destination x 192 to 200.
	 */
	public static void drawNightPatch(Graphics g, BufferedImage img, int x, int y, int w, int h) {
		int imgw = img.getWidth();
		int imgh = img.getHeight();
		int w1 = imgw / 8;
		int h1 = imgh / 8;
		int w2 = w1, h2 = h1;
		//左上角
		g.drawImage(img, x, y, x + w1, y + h1, 0, 0, w1, h1, null);
		//右上角
		g.drawImage(img, x + w - w2, y, x + w, y + h1, imgw - w2, 0, imgw, h1, null);
		//左下角
		g.drawImage(img, x, y + h - h2, x + w1, y + h, 0, imgh - h2, w1, imgh, null);
		//右下角
		g.drawImage(img, x + w - w2, y + h - h2, x + w, y + h, imgw - w2, imgh - h2, imgw, imgh, null);
		//上边
		g.drawImage(img, x + w1, y, x + w - w2, y + h1, w1, 0, imgw - w2, h1, null);
		//←边
		g.drawImage(img, x, y + h1, x + w1, y + h - h2, 0, h1, w1, imgh - h2, null);
		//右边
		g.drawImage(img, x + w - w2, y + h1, x + w, y + h - h2, imgw - w2, h1, imgw, imgh - h2, null);
		//下边
		g.drawImage(img, x + w1, y + h - h2, x + w - w2, y + h, w1, imgh - h2, imgw - w2, imgh, null);
		//中间
		g.drawImage(img, x + w1, y + h1, x + w - w2, y + h - h2, w1, h1, imgw - w2, imgh - h1, null);
	}

	public void showMessage(String msg) {

	}
}
