/*
 * Shows the client's users in a table above a footer that shows the page or count. showOn builds
 * the table and footer and picks a paging or plain listener depending on whether the table pages.
 * It then loads one UserData per user, skipping null entries and the user named root. The class
 * also serves as the table's row factory, supplying row views and their size.
 */
package com.px.more.view.user;

import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.ColumnInfo;
import com.chen.ui.LayoutParams;
import com.chen.ui.PageViewListener;
import com.chen.ui.TableLineData;
import com.chen.ui.TableLineView;
import com.chen.ui.TableView;
import com.chen.util.StringArrayWriter;
import com.px.client.ClientUser;
import com.px.client.module.ClientUserModule;
import com.px.more.view.BottomView;
import com.px.more.view.MoreMainView;
import com.px.view.uis.PageInfoView;
import com.px.view.uis.SimpleViewFactory;

import java.util.ArrayList;
import java.util.List;

public class UserListView extends SimpleViewFactory<TableLineView> implements BottomView{
	private static final String TAG="UserListView";
	private final MoreMainView moreMainView;
	private final UiBuilder ui;
	private final String[] titles={"序号","用户名","姓名","员工编号","性别","手机","用户组","状态"};
	private final List<ColumnInfo> columnInfos=new ArrayList<ColumnInfo>();
	private final Font font;
	public UserListView(MoreMainView moreMainView) {
		super(0, 50, 0, 0);
		this.moreMainView=moreMainView;
		this.ui=moreMainView.getContext().getUiBuilder();
		font=ui.newScaleFont(16);
		// Builds one ColumnInfo per title, which keeps the column count in step with the eight
		// values each UserData writes.
		for(int i=0;i<titles.length;i++){
			columnInfos.add(new ColumnInfo(titles[i]));
		}
	}
	public void show() {
		moreMainView.showBottomView(this);
	}
	@Override
	public String getTitle() {
		return "员工查询";
	}
	@Override
	public void showOn(IFrameLayout bottom) {
		final TableView<TableLineView, TableLineData> table = new TableView<TableLineView, TableLineData>(ui, this, ui.newScaleFont(20), columnInfos, 0xfff9f7f7, 0);
		final IFrameLayout mBottom=ui.newFrameLayout();
		final ILabel pageInfo=ui.newLabel("", font);
		mBottom.add(pageInfo, new LayoutParams(16));
		if(table.isPageView()){
			// Paged tables get a PageInfoView. Its updateInfo text is copied into the label with
			// the total item count appended.
			PageInfoView info=new PageInfoView(ui, table.getPageView().getPageView(),false,true, null, ui.scaleFont(80),ui.scaleFont(40)){
				@Override
				public void updateInfo(String info) {
					pageInfo.setText(info+"　　共"+table.getPageView().getItemCount()+"人");
					mBottom.doLayout();
				}
			};
			table.getPageView().setPageViewListener(info);
			mBottom.add(info.getView(), new LayoutParams(17));
		}else{
			// Without paging, only the total count is shown, refreshed on each info change. Item
			// width changes are ignored.
			table.getPageView().setPageViewListener(new PageViewListener(){
				@Override
				public void onItemWidthChange(int itemWidth) {
				}
				@Override
				public void onInfoChange() {
					pageInfo.setText("共"+table.getPageView().getItemCount()+"人");
					mBottom.doLayout();
				}
			});
		}
		
		ILineLayout view=ui.newVerticalLineLayout();
		// A zero height with weight 1 lets the table take the space the footer leaves.
		view.add(table.getView(), new LayoutParams(-1,0).setWeight(1));
		view.add(mBottom, new LayoutParams(-1, -2).setScaleMargins(ui,5, 5, 5, 10));


		bottom.add(view, new LayoutParams(-1, -1));

		List<TableLineData> datas=new ArrayList<TableLineData>();
		ClientUserModule userModule=moreMainView.getContext().getClientUserModule();
		ClientUser[] users=userModule.getClientUsers();
		// One writer sized to the column count is shared by all rows. Each UserData resets it
		// before writing.
		StringArrayWriter writer=new StringArrayWriter(new String[titles.length]);
		if(users!=null){
			for(int i=0;i<users.length;i++){
				ClientUser user=users[i];
				if(user!=null&&!"root".equals(user.getName())){
					// The index comes from the list size, so numbering stays consecutive from 1
					// even when users are skipped: for users root, a, null, b, a gets 1 and b gets
					// 2.
					datas.add(new UserData(userModule, user,datas.size()+1, writer));
				}
			}
		}
		table.getPageView().setAutoFull(false);
		table.setDatas(datas);
	}
	@Override
	public TableLineView newView() {
		return new TableLineView(ui, font,titles.length,columnInfos);
	}
	@Override
	public int getItemHeight(int width, int height) {
		// Row height is a fixed scaled value, independent of the available width and height.
		return ui.scaleFont(48);
	}
	@Override
	public int getItemWidth(int width, int height) {
		return width;
	}
	@Override
	public void onClose() {
	}

}
