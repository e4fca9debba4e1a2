/*
 * Edit-data row that also carries a group name and reports item type 5, so ComboGroupTitleView
 * draws it; everything else comes from ComboEditData.
 */
package com.px.order.view.left;

public class ComboGroupTitle extends ComboEditData {

	private static final String TAG = "ComboGroupTitle";
	private final String		groupName;

	public ComboGroupTitle(ComboLeftItem comboItem, String groupName) {
		super(comboItem);
		this.groupName = groupName;
	}

	// item type of the combo group title row
	@Override
	public int getItemType() {
		return 5;
	}

	public String getGroupName() {
		return groupName;
	}

}
