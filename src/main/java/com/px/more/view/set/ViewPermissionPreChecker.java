/*
 * Serves as the permission pre-check for one entry of the more menu. It is built with a permission
 * id, which goes to SimplePreCheckTask, and an action code. When run, it opens the settings view
 * for that code. In most cases it passes itself to the view, so that view can raise permission
 * with it before its own admin calls, as UpdateConfigView does.
 */
package com.px.more.view.set;

import com.px.client.db.SimplePreCheckTask;
import com.px.more.view.MoreMainView;
import com.px.more.view.device.CashBoxView;
import com.px.more.view.device.CxtConfigView;
import com.px.more.view.device.DevManagerView;
import com.px.more.view.device.ElectronicScalesSetView;
import com.px.more.view.device.TMenuView;
import com.px.more.view.device.WxConfigView;
import com.px.more.view.set.print.PrintModuleSetView;
import com.px.more.view.update.ClearDataView;

//检查是否有相关权限的管理类
public class ViewPermissionPreChecker extends SimplePreCheckTask{
	//日志
	@SuppressWarnings("unused")
	private static final String TAG= "ViewPermissionPreChecker";
	//主模块
	private final MoreMainView moreMainView;
	
	/**
	 * Action codes held in action and matched in doRun; each one picks exactly one view.
	 */
	public static final int
	//PC收银终端
	CMD_PC_CASHIER=1,
	//移动设备
	CMD_MOBILE_DEVICE=2,
	//厨房屏
	CMD_KITCHEN_TERMINAL=3,
	//微信配置
	CMD_WX_SET=4,
	//双屏设置
	CMD_DOUBLE_SCREEN=5,
	//称重
	CMD_SCALS_SET=6,
	//T-菜单
	CMD_T_MENU=7,
	//钱箱
	CMD_CASHBOX=8,
	//云端
	CMD_CLOUD_SET=9,
	//本地参数设置
	CMD_LOCAL_SET=10,
	//清空数据
	CMD_CLEAR_DATA=11,
	//更新设置
	CMD_UPDATE_CONFIG=12,
	//打印管理
	CMD_PRINT_MODULE=13,
	//传菜机
	CMD_CXT_MODULE=14;

	//真正要执行的功能的序号
	private final int action;

	//初始化
	public ViewPermissionPreChecker(final MoreMainView moreMainView,int permissionId,int action){
		// The parent receives the shared context and the permission id to check.
		super(moreMainView.getContext(),permissionId);
		
		this.moreMainView=moreMainView;
		this.action=action;
	}
	
	@Override
	public	void	run(){
		// Sets the inherited end flag before opening the view for the stored action.
		end=true;
		doRun(action);
	}
	
	//执行的逻辑
	public	void	doRun(int action){
		// Only the label of the PC cashier entry depends on the platform.
		final boolean isAndroid=moreMainView.getContext().getUiBuilder().isAndroid();
		switch(action){
		case CMD_PC_CASHIER:
			// All three device cases use DevManagerView and differ only in action code and display
			// texts.
			new DevManagerView(moreMainView, this, CMD_PC_CASHIER, "收银设备", (isAndroid?"收银端":"PC端收银"), "可添加多个副收银点。").show();
			break;
		case CMD_MOBILE_DEVICE:
			new DevManagerView(moreMainView, this, CMD_MOBILE_DEVICE, "移动设备", "移动设备", "移动收银端可满足餐厅移动收银需求，可直接刷卡、验团购券、微信、支付宝收银。").show();
			break;
		case CMD_KITCHEN_TERMINAL:
			new DevManagerView(moreMainView, this, CMD_KITCHEN_TERMINAL, "厨房端设备", "厨房端", "餐饮管家厨房端产品满足正餐传菜员划菜需求，降低传菜出错率，提高传菜效率。可使用扫码枪扫码划菜。").show();
			break;
		case CMD_WX_SET:
			new WxConfigView(moreMainView, this).show();
			break;
		case CMD_DOUBLE_SCREEN:
			new DoubleScreeSetView(moreMainView).show();
			break;
		case CMD_SCALS_SET:
			new ElectronicScalesSetView(moreMainView).show();
			break;
		case CMD_T_MENU:
			new TMenuView(moreMainView).show();
			break;
		case CMD_CASHBOX:
			new CashBoxView(moreMainView, this).show();
			break;
		case CMD_CLOUD_SET:
			new CloudSetView(moreMainView).show();
			break;
		case CMD_LOCAL_SET:
			new LocalParamSetView(moreMainView).show();
			break;
		case CMD_CLEAR_DATA:
			new ClearDataView(moreMainView, this).show();
			break;
		case CMD_UPDATE_CONFIG:
			new UpdateConfigView(moreMainView, this).show();
			break;
		case CMD_PRINT_MODULE:
			new PrintModuleSetView(moreMainView,this).show();
			break;
		case CMD_CXT_MODULE:
			new CxtConfigView(moreMainView, this).show();
			break;
		// Unknown codes open nothing.
		default:
			break;
		}
	}
}
