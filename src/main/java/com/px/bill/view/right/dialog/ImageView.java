/*
 * Shows an image in a centered dialog with a title and a close button, deferring the building of
 * the view to the UI builder's invokeLater. run() builds the layout, installs a key dispatcher
 * that routes confirm actions back to this object, and remembers the previous dispatcher. close()
 * is reached from both the close button and onAction; it restores that dispatcher and closes the
 * dialog. It therefore relies on run() having already set view and oldKeyEventDispatcher.
 */
package com.px.bill.view.right.dialog;

import com.chen.awt.KeyEventDispatcher;
import com.chen.iui.CImage;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILineLayout;
import com.chen.iui.IScrollPane;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.ConfirmActionListener;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmViewKeyEventDispatcher;

/**
 * 图片预览
 *
 */
public class ImageView implements Runnable, ClickListener, ConfirmActionListener
{
	private static final String TAG = "ImageView";
	
	private final String title;
	private final CImage img;
	private final PxClientModuleManager context;

	public ImageView(PxClientModuleManager context, String title, CImage img)
	{
		this.context = context;
		this.img = img;
		this.title = title;
	}
	
	public void show()
	{
		context.getUiBuilder().invokeLater( this);
	}
	
	/**
	 * The dialog panel, set in run() and passed by close() to closeDialog.
	 */
	private IView view;
	private void close()
	{
		Log.d( TAG, "点击 关闭");
		context.getMainViewModule().setKeyEventDispatcher( oldKeyEventDispatcher);
		context.getMainViewModule().closeDialog( view);
	}

	@Override
	public void run()
	{
		int margin= 10;
		UiBuilder ui= context.getUiBuilder();
		
		IFrameLayout main= ui.newFrameLayout();
		main.setBackImageMode( (byte) 1);
		main.setBackGroundImage( ui.loadCImage( "/img/bill/paper.png"));
		
		ILineLayout center= ui.newVerticalLineLayout();
		
		main.add( center, new LayoutParams( -1, -1).setScaleMargins( ui, margin, margin, margin, margin));
		
		//title
		IFrameLayout titleLayout= ui.newFrameLayout();
		
		titleLayout.add( ui.newLabel( title, ui.newScaleFont( 1, 28)), new LayoutParams( 17));
		
		IImageButton close= ConfirmDialogView.newCloseButton( ui);
		titleLayout.add( close.getView(), ConfirmDialogView.newCloseLayoutParams( ui));
		
		close.setOnClickListener( this);
		
		int titleHeight= titleLayout.getExpectedSize().height;
		center.add( titleLayout, new LayoutParams( -1, titleHeight));
		
		//image
		int otherHeight= titleHeight + ui.scaleFont( margin) * 2;
		// Example: a title height of 40 and a scaled margin of 10 give otherHeight 60. An image
		// 900 high then wants 960, which exceeds the scaled 700 cap, so the cap wins and the
		// scroll branch below is taken.
		int height= Math.min( ui.scaleHeight( 700), img.getHeight() + otherHeight);
		
		IFrameLayout frame= ui.newFrameLayout();
		frame.setBackGroundImage( img);
		
		// True only when the cap reduced the height. The image then scrolls inside a pane 20
		// scaled units wider than the image.
		if( height < img.getHeight() + otherHeight)
		{
			// An empty child sized to the image gives the frame that size inside the scroll pane.
			frame.add( ui.newFrameLayout(), new LayoutParams( img.getWidth(), img.getHeight()));
			IScrollPane scroll= ui.newScrollPane( frame, new LayoutParams( img.getWidth(), img.getHeight()));
			scroll.setVerticalUnitIncrement( 25);
			
			center.add( scroll, new LayoutParams( img.getWidth() + ui.scaleFont( 20), 0)
										.setWeight( 1).setGravity( 1));
		}
		else
		{
			center.add( frame.toJPanel(), new LayoutParams( img.getWidth(), img.getHeight())
										.setGravity( 1));
		}	
		
		// Saved before being replaced so that close() can restore it.
		oldKeyEventDispatcher= context.getMainViewModule().getKeyEventDispatcher();
		context.getMainViewModule().setKeyEventDispatcher( new ConfirmViewKeyEventDispatcher( 
				context.getMainViewModule().getDialogQuicks(), this));
		
		view= main.toJPanel();
		// The dialog width is the image width plus scaled 60, but never less than scaled 300.
		context.getMainViewModule().showCenterDialog( view, Math.max(img.getWidth() + ui.scaleFont( 60), ui.scaleFont( 300)), height);
	}
	
	private KeyEventDispatcher oldKeyEventDispatcher;
	@Override
	public void onClick(IView view)
	{
		close();
	}
	
	/**
	 * Confirm and cancel actions both just close the preview.
	 */
	@Override
	public void onAction(boolean confirm)
	{
		close();
	}
}
