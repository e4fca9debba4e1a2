/*
 * Panel that shows one credit's name, company, current total, limit and agreement end date. Its
 * labels are built once and then rewritten on each bindViewData.
 */
package com.px.bill.view.right.dialog.credit;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.client.module.ClientVipModule;
import com.px.credit.Credit;

public class CreditView  implements ViewItem<Credit>{
	private static final String TAG = "CreditView";
	private final ILabel date;
	private final IFrameLayout view;
	private final ILabel name;
	private final ILabel company;
	private final ILabel remain;
	private final ILabel total;
	private Credit credit;
	private final ClientVipModule vipModule;

	public CreditView(UiBuilder ui,ClientVipModule vipModule) {
		super();
		this.vipModule = vipModule;
		view = ui.newFrameLayout();
		view.setBackGroundColor(0x77555577);
		ILineLayout line = ui.newVerticalLineLayout();
		Font normal = ui.newScaleFont(14);
		Font big = ui.newScaleFont(1, 16);
		name = newScaleLabel(ui, big);
		this.company  = ui.newLabel(2);
		this.company.setFont(normal);
		this.company.setForeGround(Color.WHITE);
		remain  = newScaleLabel(ui, normal);
		total = newScaleLabel(ui, normal);
		date = newScaleLabel(ui, normal);
		int margin = 10;
		
		ILayout companyLine = ui.newLineLayout();
		ILabel label = newScaleLabel(ui, normal);
		label.setText("单位：");
		companyLine.add(label, new LayoutParams(16));
		companyLine.add(company, new LayoutParams(0,-2).setWeight(1));
		line.add(name, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 0, 0, 15));
		line.add(companyLine, new LayoutParams(-1, -2));
		line.add(remain, new LayoutParams(-1, -2).setScaleMargins(ui, 0, margin, 0, margin));
		line.add(total, new LayoutParams(-1, -2));
		line.add(date, new LayoutParams(-1, -2).setScaleMargins(ui, 0, margin, 0, margin));
		view.add(line, new LayoutParams(-1,-2).setScaleMargins(ui, 15, 15, 0, 15).setGravity(16));
	}
	private ILabel newScaleLabel(final UiBuilder ui, Font font){
		ILabel ret = ui.newLabel(" ", font);
		ret.setForeGround(Color.WHITE);
		return ret;
	}

	@Override
	public void bindViewData(Credit credit) {
		this.credit = credit;
		name.setText(credit.getName());
		// The company name comes from the first credit in the module whose pid equals this
		// credit's companyId. If none matches, or the module has no credits, the credit's own
		// company is used. An empty name shows as "个人".
		Credit companyCredit = credit;
		long companyId = credit.getCompanyId();
		Credit[] credits = vipModule.getCredits();
		if(credits != null){
			for(int i=0;i<credits.length;i++){
				Credit mCredit = credits[i];
				if(mCredit.getPid() == companyId){
					companyCredit = mCredit;
					break;
				}
			}
		}
		company.setText(StringTool.isEmpty(companyCredit.getCompany()) ? "个人":companyCredit.getCompany());
		remain.setText("现挂账总额：" + NumTool.floatString(credit.getRemain()));
		total.setText("挂账限额：" + NumTool.floatString(credit.getMaxValue()));
		// Amounts go through NumTool.floatString, and the end time goes through TimeTool.time1.
		date.setText("协议期限：" + TimeTool.time1(credit.getFinishTime()));
	}
	@Override
	public IView getView() {
		return view.toJPanel();
	}
	@Override
	public Credit getViewData() {
		return credit;
	}

}
