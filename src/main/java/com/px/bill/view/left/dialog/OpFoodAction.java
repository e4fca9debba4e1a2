/*
 * Builds and runs the confirm dialog for giving away or cancelling part of one ordered item, then
 * sends the matching request to the server. The constructor picks a permission code from the type.
 * The inherited permission flow then calls showDialogView on the UI thread, and checkArg blocks
 * confirmation until a reason is present. doTask reads the quantity and reason back from the
 * widgets and picks one of four client calls by type and join-table mode. On Android the reason
 * comes from a dictionary input view; elsewhere it comes from a paged list of dictionary reasons
 * plus a trailing extra entry that unlocks a free-text field.
 */
package com.px.bill.view.left.dialog;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.LengthEditFilter;
import com.chen.iui.input.NumEditFilter;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.ui.ViewItem;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.ErrManager;
import com.px.bill.view.data.SingleOrderItemData;
import com.px.client.ClientTable;
import com.px.client.JoinTableClient;
import com.px.client.PxClient;
import com.px.client.ServiceClient;
import com.px.client.db.IDic;
import com.px.client.module.PxClientModuleManager;
import com.px.order.ServerOrder;
import com.px.view.DicInfoInputView;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.PageViewWithButton;
import com.px.view.uis.PaintDicViewFactory;
import com.px.view.uis.SelectItemData;
import com.px.view.uis.PaintSelectItemView;

import java.util.ArrayList;
import java.util.List;

public class OpFoodAction extends PreCheckPermissionFoodAction {
	private static final String TAG = "OpFoodAction";
	/**
	 * Mode selector: 4 also chooses dictionary list 6 and permission 610, while any other value
	 * chooses list 5 and permission 611.
	 */
	private final int type;
	/**
	 * When true the quantity is shown read-only in numLabel and requests go through the join-table
	 * client by merge id; otherwise numInput is editable and requests use the detail id.
	 */
	private final boolean isJoinTable;
	private ValidateInput reasonInput;
	private PageViewWithButton<PaintSelectItemView, SelectItemData> reasons;
	private ILabel numLabel;
	private ValidateInput numInput;
	/**
	 * selected is the entry currently highlighted in the list and other is the extra entry created
	 * by getReasons; both are compared by reference, so only the exact instance added to the list
	 * matches other.
	 */
	private IDic selected;
	private IDic other;
	/**
	 * Set only on Android; when non-null, getReason reads from it instead of the list fields.
	 */
	private DicInfoInputView opReasonInput;
	// type 4 is a gift, any other type is a cancel
	public OpFoodAction(PxClientModuleManager context,ServerOrder serverOrder,SingleOrderItemData singleOrder,
			ClientTable clientTable,int type,boolean isJoinTable) {
		super(context,type == 4 ? 610:611,
				serverOrder, singleOrder, clientTable);
		this.type = type;
		this.isJoinTable = isJoinTable;
	}
	private String getTitle(){
		return type == 4 ? "\u8d60\u83dc\u539f\u56e0":"\u9000\u83dc\u539f\u56e0";
	}
	private String getAction(){
		return type == 4 ? "\u8d60\u83dc":"\u9000\u83dc";
	}
	/**
	 * Builds the header row: the item name takes 55 of the 100 weight units, followed by a
	 * quantity caption and then the quantity widget.
	 */
	private ILayout getTitle(UiBuilder ui){
		ILineLayout top = ui.newLineLayout();
		top.setWeightCount(100);
		top.add(ui.newLabel(singleOrder.getName(), ui.newScaleFont(18))
				,new LayoutParams(0,-2)
				.setWeight(55).setGravity(16));
		
		top.add(ui.newLabel("\u6570\u91cf\uff1a", ui.newScaleFont(16)), new LayoutParams().setGravity(16));
		float num = singleOrder.getNum();
		String numStr = NumTool.floatStringPoint(num);
		// For counted items (neither weight nor temp) only the text before the dot is kept, e.g. a
		// formatted "3.00" gives intNums 3.
		int intNums = 0;
		if(!singleOrder.isWeight() && !singleOrder.isTemp() && StringTool.isNotEmpty(numStr)){
			String intNumber = numStr.substring(0,numStr.indexOf("."));
			intNums = Integer.valueOf(intNumber);
		}
		Font font = ui.newScaleFont(18);
		// Join-table items cannot change the amount, so doTask always sends the full quantity
		// shown here.
		if(isJoinTable){
			top.add(numLabel = ui.newLabel(numStr,font),new LayoutParams(16));
		}else{
			numInput = new ValidateInput(ui, font, 10, ValidateInput.newTextField(ui, font, 
					8194));
			// Counted items accept whole numbers from 0 up to intNums; weighed or temp items
			// accept 3 decimals up to the full float amount.
			if(!singleOrder.isWeight() && !singleOrder.isTemp()){
				numInput.setText(String.valueOf(intNums));
				numInput.setEditFilter(new NumEditFilter(0,0.0,intNums));
			}else{
				numInput.setText(numStr);
				numInput.setEditFilter(new NumEditFilter(3,0.0,num));
			}
			top.add(numInput.getView(),new LayoutParams(0,-1)
				.setWeight(45));
		}
		return top;
	}
	@Override
	protected void showDialogView() {
		UiBuilder ui = context.getUiBuilder();
		ILineLayout view = ui.newVerticalLineLayout();
		ILayout title = getTitle(ui);
		if(ui.isAndroid()){
			view.add(title, new LayoutParams(-1, ui.scaleFont(30)));
			view.add(ui.newSplitLine(ui.scaleBorder(1), 0, Color.LIGHT_GRAY),
					new LayoutParams(-1, 1).setScaleMargins(ui, 0, 10, 0, 10));
			
			opReasonInput = new DicInfoInputView(ui,null,
					"","\u8f93\u5165\u5176\u4ed6"+getAction()+"\u539f\u56e0");
			opReasonInput.setSingleInput(true);
			// Uses the same list choice as getReasons: 6 for type 4, 5 otherwise.
			opReasonInput.initData(context.getClientDicModule().listDic(type == 4 ? 6 : 5));
			view.add(opReasonInput.getView(),new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 0, 10, 0, 10));
		}else{
			PaintDicViewFactory factory = new PaintDicViewFactory(ui);
			factory.setScaleDefaultSize(140,50);
			
			ITextField reasnText = ui.newTextField("", "\u8f93\u5165\u5176\u4ed6\u539f\u56e0\uff0c\u9009\u4e2d\u5176\u4ed6\u539f\u56e0\u540e\u8f93\u5165");
			reasonInput = new ValidateInput(ui, ui.newScaleFont(18), 10, reasnText);
			
			reasnText.setEmptyBackGround(true);
			reasnText.setFont(ui.newScaleFont(18));
			reasonInput.setEditFilter(new LengthEditFilter(64));
			
			// Stays disabled until the extra entry is clicked, whose onClicked enables it.
			reasonInput.setEnable(false);
			
			ILineLayout bottom = ui.newLineLayout();
			bottom.add(ui.newLabel("\u5176\u4ed6\u539f\u56e0\uff1a", ui.newScaleFont(18)), new LayoutParams()
					.setGravity(16));
			
			bottom.add(reasonInput.getView(), new LayoutParams(0,-1)
					.setScaleMargins(ui, 20, 0, 0, 0).setWeight(1));
			
			view.add(title, new LayoutParams(-1, ui.scaleFont(50)));
			view.add((reasons = 
					new PageViewWithButton<PaintSelectItemView, SelectItemData>(ui, "", factory))
					.getView(),new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 0, 10, 0, 10));
			view.add(bottom, new LayoutParams(-1, ui.scaleFont(42)));
			List<SelectItemData> reasonDatas = getReasons();
			reasons.setDatas(reasonDatas);
			// Selecting the first entry up front ensures selected is non-null before getReason
			// runs; getReasons always appends the extra entry, so index 0 exists even with an
			// empty dictionary.
			reasonDatas.get(0).onClicked(null);
		}

		IFrameLayout main = ui.newFrameLayout();
		int margin = 30;
		main.add(view, new LayoutParams(-1, -1).setScaleMargins(ui, margin, 10, margin, 5));
		
		new ConfirmDialogView(context.getMainViewModule(),getTitle(), main)
			.setHaveSplitLine(!ui.isAndroid())
			.showScale(600, this);
		
		// Selects the whole default amount and focuses it, so typing replaces it.
		if(!isJoinTable && numInput != null){
			numInput.getInput().setSelection(0,numInput.getText().length());
			numInput.getInput().requestViewFocus();
		}
		main.doLayout();
	}
	/**
	 * Wraps a dictionary entry as a list item whose selection lives in the shared selected field,
	 * so clicking one item deselects the others; updatePageView repaints the list to show the
	 * change.
	 */
	private SelectItemData newSelectItemData(final IDic reason){
		return new BaseSelectItemData() {
			
			@Override
			public void onClicked(ViewItem<SelectItemData> item) {
				if(selected != reason){
					selected = reason;
					// free text is only editable when the "other" reason is chosen
					reasonInput.setEnable(selected == other);
					reasons.updatePageView();
				}
			}
			
			@Override
			public boolean isSelected() {
				return selected == reason;
			}
			
			@Override
			public String getContent() {
				return reason.getContent();
			}
		};
	}
	/**
	 * A null array or null entries are skipped; a fresh other is created on each call and appended
	 * last.
	 */
	private List<SelectItemData> getReasons(){
		ArrayList<SelectItemData> datas = new ArrayList<>();
		IDic[] mReasons = context.getClientDicModule().listDic(type == 4 ? 6 : 5);
		if(mReasons != null){
			for(int i = 0 ; i < mReasons.length ; i++){
				final IDic reason = mReasons[i];
				if(reason == null){
					continue;
				}
				datas.add(newSelectItemData(reason));
			}
		}
		other = new IDic("", "\u5176\u4ed6\u539f\u56e0");
		datas.add(newSelectItemData(other));
		return datas;
	}
	@Override
	protected boolean checkArg() {
		// A blank or whitespace-only reason shows a message and returns false, which leaves end
		// false in onClicked so no task is queued.
		if(StringTool.isEmptyOrBlank(getReason())){
			context.getMainViewModule().showMessage(getAction()+"\u539f\u56e0\u4e0d\u80fd\u4e3a\u7a7a");
			return false;
		}
		return true;
	}
	/**
	 * Android reads the single input value; otherwise it returns the free text when the extra
	 * entry is selected, or the chosen entry's content.
	 */
	private String getReason(){
		return opReasonInput != null ? opReasonInput.getSingleValue():(selected == other ? 
				reasonInput.getText():selected.getContent());
	}
	@Override
	public int doTask(PxClient pc, int action) {
		ServiceClient sc = pc.getServiceClient();
		JoinTableClient jtc = pc.getJoinTableClient();
		// Parses the quantity from whichever widget showDialogView created.
		float num = NumTool.atof(isJoinTable ? numLabel.getText() : numInput.getText());
		String reason = getReason();
		
		int err;
		if(type == 4){
			if(isJoinTable){
				err = jtc.giftFood(serverOrder.getBillId(), 
						singleOrder.getMergeId(),num,reason);
			}else{
				err = sc.giftFood(serverOrder.getBillId(), 
						singleOrder.getDetailId(),num,reason,false,true);
			}
		}else{
			if(isJoinTable){
				err = jtc.cancelSingleFood(serverOrder.getBillId(), 
						singleOrder.getMergeId(),num,reason);
			}else{
				err = sc.cancelFood(serverOrder.getBillId(), 
						singleOrder.getDetailId(),num,reason,false,true);
			}
		}
		// Any code other than a missing permission is toasted and reset to 0, so only a
		// no-permission code propagates to the caller.
		if(!pc.isNoPermission(err)){
			if(err == 0){
				context.getMainViewModule().showToast(getAction()+"\u6210\u529f\uff01");
			}else{
				context.getMainViewModule().showToast(getAction()+"\u5931\u8d25\uff0c"+ErrManager.getErrStr(err)+"\uff01");
			}
			err = 0;
		}
		return err;
	}
}
