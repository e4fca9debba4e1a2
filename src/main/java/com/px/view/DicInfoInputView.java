/*
 * Builds an input view for picking dictionary entries plus a free-text remark, on top of
 * BaseInfoInputView. The constructors hand the earlier selection to the base class and then lay
 * out the view with a hint text. The static factories first check whether the old user text equals
 * a dictionary entry's content, and if so turn it into a preselected entry instead of free text.
 * initData fills the selector with the free-input item followed by one label per dictionary entry.
 */
package com.px.view;

import com.chen.iui.UiBuilder;
import com.chen.util.StringTool;
import com.px.client.db.IDic;
import com.px.order.data.DicLabelData;
import com.px.view.uis.SelectItemData;

import java.util.ArrayList;
import java.util.List;

/**字典数据输入界面
 *
 */
public class DicInfoInputView extends BaseInfoInputView<IDic> {
	private static final String TAG = "DicInfoInputView";
	
	public DicInfoInputView(UiBuilder ui, List<IDic> oldSelecteds,String oldUserInput,String defaultValue) {
		this(ui, oldSelecteds, oldUserInput, defaultValue, 149, 50, 8, 8,false);
	}
	
	public DicInfoInputView(UiBuilder ui,List<IDic> oldSelecteds,String oldUserInput,String defaultValue,int maxWidth,int maxHeight,int xMargin,int yMargin,boolean forcePageView) {
		super(ui, oldSelecteds);
		// An empty or null defaultValue is replaced by a fixed hint text, so initView always gets
		// a non-empty hint.
		this.initView(ui,oldUserInput,StringTool.isEmpty(defaultValue)?"输入其他备注":defaultValue, maxWidth, maxHeight, xMargin, yMargin,forcePageView);
	}
	
	/**创建一个单选的对象
	 * @param ui
	 * @param dics
	 * @param oldUserInput
	 * @param defaultValue
	 * @return
	 */
	public static DicInfoInputView newSingleInputView(UiBuilder ui,IDic[] dics,String oldUserInput,String defaultValue) {
		return newSingleInputView(ui, dics, oldUserInput, defaultValue, 149, 50, 8, 8,false);
	}
	
	/**创建一个单选的对象
	 * @param ui
	 * @param dics
	 * @param oldUserInput
	 * @param defaultValue
	 * @param maxWidth
	 * @param maxHeight
	 * @param xMargin
	 * @param yMargin
	 * @return
	 */
	public static DicInfoInputView newSingleInputView(UiBuilder ui,IDic[] dics,String oldUserInput,String defaultValue,int maxWidth,int maxHeight,int xMargin,int yMargin,boolean forcePageView) {
		List<IDic> dis=null;
		if(StringTool.isEmpty(oldUserInput))
			oldUserInput="";
		else {
			//检测是否是字典值
			for(int i=0;i<dics.length;i++) {
				// Only the first entry whose content equals the old text is taken, and null
				// entries are skipped. For example, text matching dics[2] gives a one-element
				// selection and an empty text field.
				if(dics[i]!=null&&oldUserInput.equals(dics[i].getContent())) {
					//是字典值的话那么就填充进去
					dis=new ArrayList<IDic>(2);
					dis.add(dics[i]);
					//把输入值置空
					oldUserInput="";
					break;
				}
			}
		}
		DicInfoInputView ret= new DicInfoInputView(ui, dis, oldUserInput, defaultValue, maxWidth, maxHeight, xMargin, yMargin,forcePageView);
		ret.setSingleInput(true);
		return ret;
	}
	
	public void initData(IDic[] dics) {
		ArrayList<SelectItemData> datas=new ArrayList<SelectItemData>();
		// The free-input item always comes first, ahead of the dictionary labels; a null array
		// leaves it as the only item.
		datas.add(methodInput);
		if(dics!=null) {
			for(int i=0;i<dics.length;i++)
				datas.add(new DicLabelData(dics[i], this));
		}
		methodSelect.setDatas(datas);
	}

	@Override
	protected String getStringValue(IDic t) {
		return t.getContent();
	}

}
