/*
 * Builds the device management menu as a button list and opens each entry behind a permission
 * pre-check. initList adds buttons tagged with state ids. On Android, the first entry uses a
 * different image and label, and the id-14 entry is left out. run receives a clicked state and
 * starts a ViewPermissionPreChecker with the code mapped to that state, passing the state on so
 * the checker knows which entry to open.
 */
package com.px.more.view.device;

import com.px.more.view.BaseButtonListView;
import com.px.more.view.ButtonData;
import com.px.more.view.MoreMainView;
import com.px.more.view.set.ViewPermissionPreChecker;

import java.util.List;

public class DeviceManageView extends BaseButtonListView {
	private static final String TAG="DeviceManageView";

	public DeviceManageView(MoreMainView moreMainView){
		super(moreMainView);
	}

	@Override
	protected String getTitle() {
		return "设备管理";
	}
	@Override
	protected void initList(List<ButtonData> list) {
		// This flag selects the first entry's image and label and decides whether the last entry
		// is added.
		final boolean and=moreMainView.getContext().getUiBuilder().isAndroid();
		list.add(newConstButtonData(this, and?"/shebeiguanli/androidshouyin.png":"/shebeiguanli/pcduanshouyin.png", 1, and?"收银端":"PC端收银"));
		list.add(newConstButtonData(this, "/shebeiguanli/yidongshebei.png", 2, "移动设备"));
		list.add(newConstButtonData(this, "/shebeiguanli/chufangduan.png", 3, "厨房端"));
		list.add(newConstButtonData(this, "/shebeiguanli/diancaibaojizhan.png", 4, "点菜宝基站"));	
		list.add(newConstButtonData(this, "/shebeiguanli/shuangpingshezhi.png", 5, "双屏设置"));
		list.add(newConstButtonData(this, "/shebeiguanli/dianzicheng.png", 6, "电子秤设置"));		
		list.add(newConstButtonData(this, "/shebeiguanli/qianxiang.png", 8, "钱箱"));
		if(!and)
		list.add(newConstButtonData(this, "/shebeiguanli/cxt.png", 14, "厨信通"));
	}
	
	@Override
	public void run(int state) {
		// Cases use the same state ids passed in initList. State 14 shares its code with 5, and 7
		// passes 0. A state without a case does nothing.
		switch (state) {
		case 1:
			new ViewPermissionPreChecker(moreMainView, 800003002, state).doTask();
			break;
		case 2:
			new ViewPermissionPreChecker(moreMainView, 800003006, state).doTask();
			break;
		case 3:
			new ViewPermissionPreChecker(moreMainView, 800003010, state).doTask();
			break;
		case 4:
			new ViewPermissionPreChecker(moreMainView, 800003013, state).doTask();
			break;
		case 5:
			new ViewPermissionPreChecker(moreMainView, 800003015, state).doTask();
			break;
		case 6:
			new ViewPermissionPreChecker(moreMainView, 800003018, state).doTask();
			break;
		case 7:
			new ViewPermissionPreChecker(moreMainView, 0, state).doTask();
			break;
		case 8:
			new ViewPermissionPreChecker(moreMainView, 800003023, state).doTask();
			break;
		case 14:
			new ViewPermissionPreChecker(moreMainView, 800003015, state).doTask();
			break;
		}
	}
}
