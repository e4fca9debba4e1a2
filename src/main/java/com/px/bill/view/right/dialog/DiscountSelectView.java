/*
 * Builds a dialog where the user picks one discount of a given type and a discount reason, then
 * writes both back to the input item view on confirm. showDiscountView fills two paged selection
 * lists, one from the pay module's discounts and one from dictionary 9, and adds an "other" text
 * field. Clicking a list item only changes currentDiscountId or selectedReasonIDic and repaints.
 * Those two fields are the state shared between the item callbacks, the text field and
 * onClicked(boolean), which reads them when the dialog is confirmed.
 */
package com.px.bill.view.right.dialog;

import com.chen.awt.Color;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.LengthEditFilter;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.ui.ViewItem;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.bill.view.right.DiscountViewFactory;
import com.px.bill.view.right.PayInputView;
import com.px.bill.view.right.input.DiscountInputItemView;
import com.px.client.db.IDic;
import com.px.client.module.PxClientModuleManager;
import com.px.pay.DisCount;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageViewWithButton;
import com.px.view.uis.SelectItemData;

import java.util.ArrayList;
import java.util.List;

//select discount view
public class DiscountSelectView implements ConfirmListener
{
	private static final String TAG = "DiscountSelectView";
	
	private ValidateInput reasonInput;
	private PageViewWithButton discountView;
	private PageViewWithButton discountReasonView;

	/**
	 * Id of the discount shown as selected. It starts from the input item view's saved id and, if
	 * that is null, from the first listed discount.
	 */
	private String currentDiscountId= null;
	/**
	 * The reason entry shown as selected. It is compared by identity, so it is always either one
	 * of the listed dictionary entries or the other sentinel.
	 */
	private IDic selectedReasonIDic;
	/**
	 * Sentinel entry for a free-text reason, created anew each time the reason list is built.
	 * Selecting it enables the text field.
	 */
	private IDic other;
	private final int type;
	private final String title;
	
	private final PayInputView payInputView;
	private final DiscountInputItemView inputItemView;
	/**
	 * True when dictionary type 9 has data; computed once at construction.
	 */
	private final boolean haveReason;
	public DiscountSelectView(DiscountInputItemView inputItemView,int type,String title)
	{
		this.inputItemView= inputItemView;
		this.payInputView= inputItemView.getPayInputView();
		
		this.type= type;
		this.title= title;
		
		// dictionary type 9: discount reasons
		this.haveReason= payInputView.getContext().getClientDicModule().haveDicData( 9);
	}
	
	
	public void showDiscountView()
	{
		UiBuilder ui= payInputView.getContext().getUiBuilder();
		
		DiscountViewFactory factory= new DiscountViewFactory( ui, Color.WHITE, new Color( -12304302), new Color( -1209085));
		factory.setScaleDefaultSize( 150, 30).setScaleMargin( 10, 10);
		
		discountView= new PageViewWithButton<>( ui, "", factory, false, 18, new LayoutParams( 0, 0));
		// Filling this list also sets currentDiscountId as a side effect.
		List<SelectItemData> datas= getDisCounts(discountView.getPageView(), type);
		discountView.setDatas( datas);
		
		ILineLayout view= ui.newVerticalLineLayout();
		
		ILineLayout line= ui.newLineLayout();
		
		ILabel discountTitleLabel = ui.newLabel( "选择折扣：", Color.WHITE, 18);
		line.add( discountTitleLabel);
		line.add( discountView.getView(), new LayoutParams(0, -1).setWeight( 1));
		
		view.add( line, new LayoutParams(-1, 0).setWeight( 1)
				.setScaleMargins( ui, 0, 0, 0, 10));
		
		
		ILineLayout discountReason= ui.newLineLayout();
		ILabel discountReasonLabel = ui.newLabel( "折扣原因：", Color.WHITE, 18);
		discountReason.add( discountReasonLabel);

		discountReasonView= new PageViewWithButton<>( ui, "", factory, false, 18, new LayoutParams( 0, 0));
		// This must run before the text field is set up below, because it sets selectedReasonIDic
		// and creates other, which the following lines compare.
		List<SelectItemData> discountResonDatas= getDiscountReasonDatas(discountReasonView.getPageView());
		discountReasonView.setDatas( discountResonDatas);
		
		discountReason.add( discountReasonView.getView(), new LayoutParams(0, -1).setWeight( 1));
		
		view.add( discountReason, new LayoutParams(-1, 0).setWeight( 1)
				.setScaleMargins( ui, 0, 0, 0, 10));
		
		ITextField reasnText= ui.newTextField( "","输入其他原因，选中其他原因后输入");
		reasonInput= new ValidateInput( ui, ui.newScaleFont( 18), 10, reasnText);
		
		reasnText.setEmptyBackGround( true);
		reasnText.setFont( ui.newScaleFont( 18));
		reasonInput.setEditFilter( new LengthEditFilter( 64));
		
		// The field is editable and prefilled with the saved reason only when that reason matched
		// no dictionary entry, so other became the selection. For example, a saved "VIP guest"
		// that is not in the dictionary appears here.
		reasonInput.setEnable( selectedReasonIDic == other);
		reasnText.setText( (selectedReasonIDic == other)? inputItemView.getDiscountReason() : "");
		
		
		ILineLayout bottom= ui.newLineLayout();
		
		bottom.add( ui.newLabel( "其他原因：", Color.WHITE, 18), new LayoutParams().setGravity( 16));
		bottom.add( reasonInput.getView(), new LayoutParams(0, -1).setGravity( 16).setWeight( 1));
		
		
		view.add( bottom, new LayoutParams( -1, ui.scaleFont( 42)).setScaleMargins( ui, 0, 0, 0, 10));
		payInputView.showDialog( this, view, title);
	}
	
	/**
	 * Lists the discounts of the given type that are enabled and whose start and end times enclose
	 * the current time. Each item compares itself against currentDiscountId when asked, so a click
	 * only updates that field and repaints view.
	 */
	private List<SelectItemData> getDisCounts(IView view,int type)
	{
		PxClientModuleManager context= payInputView.getContext();
		
		currentDiscountId= inputItemView.getDiscountId();
		
		ArrayList<SelectItemData> datas= new ArrayList<SelectItemData>();
		DisCount[] discounts= context.getClientPayModule().getDiscounts();
		
		if( discounts != null)
		{
			long t= TimeTool.currentTimeMillis();
			for( int i= 0; i < discounts.length; i++)
			{
				final DisCount discount= discounts[i];
				// Both time bounds are inclusive, so a discount whose end time equals the current
				// time is kept.
				if( discount == null || !discount.isEnable() || discount.getType() != type 
						|| t > discount.getEndTime() || t < discount.getStartTime())
				{
					continue;
				}
				
				BaseSelectItemData data= new BaseSelectItemData()
				{
					@Override
					public boolean isSelected()
					{
						return discount.getId().equals( currentDiscountId);
					}
					
					@Override
					public String getContent()
					{
						return discount.getName();
					}
					
					@Override
					public void onClicked(ViewItem<SelectItemData> item)
					{
						if( isEnable())
						{
							currentDiscountId= discount.getId();
							view.repaint();
						}
					}
					
					@Override
					public String getState()
					{
						return discount.isEnable() ? "" : "已停用";
					}
					
					@Override
					public boolean isEnable()
					{
						// Rechecks the time window at call time, so an item can become disabled
						// while the dialog stays open, after which its clicks are ignored.
						if( discount.isEnable())
						{
							long t= TimeTool.currentTimeMillis();
							return t >= discount.getStartTime() && t <= discount.getEndTime();
						}
						return false;
					}
					
				};
				// Every item reaching this point passed the same checks, so with no saved id the
				// first listed discount becomes selected.
				if( data.isEnable() && currentDiscountId == null)
				{
					currentDiscountId= discount.getId();
				}
				datas.add( data);
			}
		}
		return datas;
	}

	/**
	 * On confirm, takes the reason from the text field when other is selected, otherwise from the
	 * chosen entry's content. An empty or blank reason shows a message and returns false with
	 * nothing saved. Cancel returns true without changes.
	 */
	@Override
	public boolean onClicked(boolean ok)
	{
		if( ok)
		{
			String reason= null;
			if( selectedReasonIDic == other)
			{
				reason= reasonInput.getText();
			}
			else
			{
				reason= selectedReasonIDic.getContent();
			}
			
			if( StringTool.isEmptyOrBlank( reason))
			{
				inputItemView.getContext().getMainViewModule().showMessage( "折扣原因不能为空");
				return false;
			}
			
			// currentDiscountId can still be null here when no discount passed the filter.
			inputItemView.setDiscountIdAndReason( currentDiscountId, reason);
		}
		return true;
	}
	
	//选择的折扣原因
	private List<SelectItemData> getDiscountReasonDatas(IView view)
	{
		// Picks the initially selected reason while listing the dictionary 9 entries, then appends
		// other last and falls back to it when nothing was picked.
		PxClientModuleManager context= payInputView.getContext();
		
		String mReasonStr= inputItemView.getDiscountReason();
		
		ArrayList<SelectItemData> datas= new ArrayList<SelectItemData>();
		IDic[] mReasons= context.getClientDicModule().listDic( 9);
		if( mReasons != null)
		{
			for( int i= 0;i < mReasons.length;i++)
			{
				IDic reson= mReasons[ i];
				if( reson != null)
				{
					// With no saved reason, the first non-null entry is picked and its content
					// becomes mReasonStr, so later entries match only if they share that content.
					// With saved reason "B" and entries A and B, entry B is picked.
					if( StringTool.isEmpty( mReasonStr) || ( StringTool.isNotEmpty( mReasonStr) && mReasonStr.equals( reson.getContent())))
					{
						selectedReasonIDic= reson;
						
						mReasonStr= selectedReasonIDic.getContent();
					}
					
					datas.add( newSelectItemData( reson, view));
				}
			}
		}
		other= new IDic( "", "其他原因");
		if( selectedReasonIDic == null)
		{
			selectedReasonIDic= other;
		}
		datas.add( newSelectItemData( other, view));
		return datas;
	}
	
	/**
	 * Wraps one reason entry in a list item whose selected state is identity with
	 * selectedReasonIDic. reasonInput must already exist by the time the item is clicked.
	 */
	private SelectItemData newSelectItemData(final IDic reason, final IView view)
	{
		return new BaseSelectItemData()
		{
			@Override
			public boolean isSelected()
			{
				return selectedReasonIDic == reason;
			}

			@Override
			public String getContent()
			{
				return reason.getContent();
			}
			
			@Override
			public void onClicked(ViewItem<SelectItemData> item)
			{
				if( selectedReasonIDic != reason)
				{
					selectedReasonIDic= reason;
					
					// Leaving other clears the typed text, and choosing other enables the field
					// for input.
					boolean b= selectedReasonIDic == other;
					if( !b)
					{
						reasonInput.setText( "");
					}
					
					reasonInput.setEnable( b);
					
					view.repaint();
				}
			}
		};
	}
}
