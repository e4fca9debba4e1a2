/*
 * Supplies the separator strings for bills. The 58 and 76 sizes and any other size get fixed solid
 * or dashed runs, while a 120 page gets the split string given to the constructor for both the
 * solid and the dashed line.
 */
package com.px.print.view.model.impl.datas;

public class AndroidBillModel extends BillModel {

	private static final String TAG = "AndroidBillModel";
	
	private final String split;
	
	public AndroidBillModel(int type,String name,String split){
		super(type,name);
		this.split = split;
	}
	
	@Override
	protected String getSplit(){
		switch(pageSize){
		case 58:
			return "---------------------------";
		case 76:
			return "------------------------------------------";
		case 120:
			return split;
			default:
				return "-----------------------------------------------";
		}
	}

	@Override
	protected String getVirtualSplit() {
		switch(pageSize){
		case 58:
			return "- - - - - - - - - - - - - -";
		case 76:
			return "- - - - - - - - - - - - - - - - - - - - -";
		case 120:
			return split;
			default:
				return "- - - - - - - - - - - - - - - - - - - - - - - -";
		}
	}
}
