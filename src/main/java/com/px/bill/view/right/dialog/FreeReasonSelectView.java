/*
 * Shows a dialog to choose a reason for a free order from dictionary 8 plus an "other" free-text
 * entry, and on confirm stores the chosen or typed text in the input item view. getFreeReasons
 * must run before the rest of show(), because it sets selected, other and freeReason, which show()
 * then reads to decide whether the text field starts enabled. Item clicks only change selected,
 * toggle the text field and redraw the page.
 */
package com.px.bill.view.right.dialog;

import com.chen.awt.Color;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.LengthEditFilter;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.util.StringTool;
import com.px.bill.view.right.DiscountViewFactory;
import com.px.bill.view.right.PayInputView;
import com.px.bill.view.right.input.FreeInputItemView;
import com.px.client.db.IDic;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageViewWithButton;
import com.px.view.uis.SelectItemData;

import java.util.ArrayList;
import java.util.List;

public class FreeReasonSelectView implements ConfirmListener
{
	private static final String TAG = "FreeReasonSelectView";
	private ITextField reasonInput;
	private PageViewWithButton reasonView;

	/**
	 * Holds the saved reason while the dialog is being built, and the confirmed reason after OK.
	 */
	private String freeReason= null;
	/**
	 * Compared by identity with the listed entries and with other.
	 */
	private IDic selected;
	private IDic other;
	
	private final String title;
	private final PayInputView payInputView;
	private final FreeInputItemView inputItemView;
	public FreeReasonSelectView(FreeInputItemView inputItemView, String title)
	{
		this.inputItemView= inputItemView;
		this.payInputView= inputItemView.getPayInputView();
		this.title= title;
	}
	
	public void show()
	{
		UiBuilder ui= payInputView.getContext().getUiBuilder();
		
		DiscountViewFactory factory= new DiscountViewFactory( ui, Color.WHITE, new Color( -12304302), new Color( -1209085));
		factory.setScaleDefaultSize( 240, 55).setScaleMargin( 9, 5);
		
		reasonView= new PageViewWithButton<>( ui, "", factory, true, 18, null);
		List<SelectItemData> datas= getFreeReasons();
		reasonView.setDatas( datas);
		
		ILineLayout view= ui.newVerticalLineLayout();
		view.add( reasonView.getView(), new LayoutParams(-1, 0).setWeight( 1));
		
		reasonInput= ui.newTextField( "","其他原因，选中其他原因后输入");
		
		reasonInput.setEmptyBackGround( true);
		reasonInput.setFont( ui.newScaleFont( 20));
		reasonInput.setEditFilter( new LengthEditFilter( 64));
		// The field starts disabled; show() enables it below only when the selection falls back to
		// other.
		reasonInput.setEnable( false);
		
		IFrameLayout fl= ui.newFrameLayout();
		fl.add( reasonInput, new LayoutParams( -1, -2)
										.setGravity( 17)
										.setScaleMargins( ui, 8, 0, 0, 0));
		fl.addBorder( Color.LIGHT_GRAY, 2);

		view.add( fl.toJPanel(), new LayoutParams( -1, ui.scaleFont( 40))
										.setScaleMargins( ui, 0, 0, 0, 10));
		
		
		// selected is still null here only when the dictionary gave no non-null entries; other is
		// then selected and the saved reason is put in the field. When entries exist, a saved
		// reason that matches none of them leaves the first entry selected instead.
		if( selected == null)
		{
			selected= other;
			reasonInput.setEnable( true);
			
			if( StringTool.isNotEmpty( freeReason))
			{
				reasonInput.setText( freeReason);
			}
		}
		payInputView.showDialog( this, view, title);
	}
	
	/**
	 * Lists the dictionary 8 entries, selecting the first non-null one and then any entry whose
	 * content equals the saved reason, with the last such match winning. other is appended last
	 * and is never selected here.
	 */
	private List<SelectItemData> getFreeReasons()
	{
		PxClientModuleManager context= payInputView.getContext();
		
		freeReason= inputItemView.getFreeReason();

		ArrayList<SelectItemData> datas= new ArrayList<SelectItemData>();
		// dictionary type 8: free order reasons
		IDic[] freeReasons= context.getClientDicModule().listDic( 8);
		
		if( freeReasons != null)
		{
			for( int i= 0;i < freeReasons.length;i++)
			{
				final IDic reason= freeReasons[ i];
				if( reason != null)
				{
					if( selected == null)
					{
						selected= reason;
					}
					
					datas.add( newSelectItemData( reason));
					if( reason.getContent().equals( freeReason))
					{
						selected= reason;
					}
				}
			}
		}
		other= new IDic("", "其他原因");
		datas.add( newSelectItemData( other));
		return datas;
	}
	
	private SelectItemData newSelectItemData(final IDic reason)
	{
		return new BaseSelectItemData()
		{
			@Override
			public boolean isSelected()
			{
				return selected == reason;
			}

			@Override
			public String getContent()
			{
				return reason.getContent();
			}
			
			@Override
			public void onClicked(ViewItem<SelectItemData> item)
			{
				// isEnable is not overridden in this item, so it comes from BaseSelectItemData.
				if( isEnable())
				{
					selected=reason;
					reasonInput.setEnable( selected == other);
					reasonView.updatePageView();
				}
			}
		};
	}

	/**
	 * Returns false with a message when the resulting reason is empty or blank, and otherwise
	 * saves it. Cancel returns true and saves nothing.
	 */
	@Override
	public boolean onClicked(boolean ok)
	{
		if( ok)
		{
			freeReason= "";
			if( selected != null)
			{	
				freeReason = (selected == other ?  reasonInput.getText() : selected.getContent());
			}
			
			if( StringTool.isEmptyOrBlank( freeReason)) 
			{
				inputItemView.getContext().getMainViewModule().showMessage( "免单原因不能为空");
				return false;
			}
			
			inputItemView.setFreeReason( freeReason);
		}
		return true;
	}
}
