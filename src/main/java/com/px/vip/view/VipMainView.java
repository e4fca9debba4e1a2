/*
 * Builds the member list screen: a title bar, an add-card button, a search box with a query
 * button, and a paged table whose rows are VipView items made by newView. The data path is fixed
 * at construction by chain: local mode filters and sorts the client's cached Vip array on the UI
 * thread, while chain mode sends the same name, type and state filters to CloudVipDataModel, which
 * also takes over paging. Filter changes, client events and the lazy-loading callback all end in
 * loadDatas. Construction order matters: columns exist before the table, and the table and page
 * listener exist before the cloud model is built.
 */
package com.px.vip.view;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.awt.event.MouseWheelEvent;
import com.chen.awt.event.MouseWheelListener;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.PageViewData;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.LengthEditFilter;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.ColorPanel;
import com.chen.ui.ColumnInfo;
import com.chen.ui.ImageInput;
import com.chen.ui.LayoutParams;
import com.chen.ui.PageViewListener;
import com.chen.ui.PressButton;
import com.chen.ui.RightViewGeter;
import com.chen.ui.TableTitleListener;
import com.chen.ui.TableView;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.chen.util.StringArrayWriter;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.client.PxClient;
import com.px.client.db.ClientEventListener;
import com.px.client.db.ClientTask;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.CloudVipType;
import com.px.cloud.db.vip.CloudSearchVipArg;
import com.px.cloud.db.vip.CloudSearchVipRet;
import com.px.ui.SelectItemChangeListener;
import com.px.ui.StringComboViewFactory;
import com.px.ui.ViewComboBox;
import com.px.view.LazyLoading;
import com.px.view.uis.ObjLabel;
import com.px.view.uis.PageInfoView;
import com.px.view.uis.SimpleViewFactory;
import com.px.vip.Vip;
import com.px.vip.view.dialog.VipAddView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class VipMainView extends SimpleViewFactory<VipView> implements RightViewGeter,
    ClientTask, ClickListener, ClientEventListener, Runnable{
	private static final String TAG = "VipMainView";
	private static final int CMD_ADD_VIP = 0x01;
	private static final int CMD_QUERY = 0x02;
	
	private final PxClientModuleManager context;
	private PageViewListener listener;
	private ITextField searchInput;
	private TableView<VipView, VipData> table;
	private CloudVipType[] vipTypes;
	/**
	 * Lower-cased search text; an empty string means no name filter. It is changed only through
	 * updateFilter.
	 */
	private String nameFilter = "";
	/**
	 * Card type name to match exactly against Vip.getLevel() locally, or to resolve to an id in
	 * chain mode; empty means any type.
	 */
	private String typeFilter = "";
	/**
	 * -1 shows all members, 4 shows expired cards, and any other value shows members in that state
	 * that have not expired. The state popup stores its selected index minus one here.
	 */
	private int vipState = 0;
	private final List<ColumnInfo> columnInfos = new ArrayList<>();
	/**
	 * Set by the background permission task so that the permission upgrade and full data refresh
	 * in loadDatas run at most once per instance.
	 */
	private boolean dataLoaded = false;
	/**
	 * Given this object as its Runnable, so its callbacks reach run() and therefore loadDatas.
	 */
	private final LazyLoading lazyLoading = new LazyLoading(300, this);
	private final SimplePreCheckTask task;
	private final boolean chain;
	private final ILineLayout view;
	private final Font labelFont;
	private final Comparator<VipData> vipSorter;
	/**
	 * Scratch list refilled by every loadLocalDatas call; it is touched only on the UI thread.
	 */
	private final List<VipData> datas;
	/**
	 * One writer shared by every VipData row this view creates.
	 */
	private final StringArrayWriter dataWriter; 
	private final CloudVipDataModel cloudVipDataModel;
	public VipMainView(PxClientModuleManager context, SimplePreCheckTask task) {
		super(0, 50, 0, 0);
		this.context = context;
		this.task = task;
		this.chain = context.getClientSetModule().getRSet().isChain();
		UiBuilder ui = context.getUiBuilder();
		view = ui.newVerticalLineLayout();
		labelFont = ui.newScaleFont(14);
		initColumns();
		// Newest registration first. The long difference is reduced to its sign instead of being
		// cast to int, so large gaps cannot overflow; for regTimes 100 and 200, compare gives 1
		// and the 200 entry sorts ahead.
		vipSorter = new Comparator<VipData>() {
			@Override
			public int compare(VipData o1, VipData o2) {
				long diff = o2.getVip().getRegTime() - o1.getVip().getRegTime();
				return diff==0?0:diff>0?1:-1;
			}
		};
		datas = new ArrayList<>(256);
		dataWriter = new StringArrayWriter(new String[16]);
		addUp(ui);
		addDown(ui);
		if(chain) {
			// Needs table and listener, which addDown set through addPage; listener stays null
			// when the table is not paged.
			cloudVipDataModel = new CloudVipDataModel(context, this, table.getPageView().getPageView(), listener);
		}else {
			cloudVipDataModel = null;
		}
		// Type names are fetched after this first load, so a chain-mode load started now resolves
		// the card type id against a null array and gets -1.
		loadDatas();
		loadVipTypes();
	}
	
	private ColumnInfo getVipStateColumn() {
		// The column width is measured from a sample label plus padding. Clicking the title opens
		// the state filter popup only in local mode, because chain mode has no click listener on
		// it.
		ColumnInfo ret = new ColumnInfo("状态", 0,context.getUiBuilder().newLabel("管理管理", labelFont).getExpectedSize().width + 20);
		if(!isChain()) {
			ret.setTableTitleListener(new TableTitleListener() {
				@Override
				public void onTitleClicked(String itemTitle, ILayout title) {
					showStateSelectView(title);					
				}
			});
		}
		return ret;
	}
	private ColumnInfo getVipTypeColumn() {
		ColumnInfo ret = new ColumnInfo("卡类型", 1, 120);
		if(!isChain()) {
			ret.setTableTitleListener(new TableTitleListener() {
				@Override
				public void onTitleClicked(String itemTitle, ILayout title) {
					showTypeSelectView(title);						
				}
			});
		}
		return ret;
	}
	
	private void initColumns() {
		UiBuilder ui = context.getUiBuilder();
		// Fixed columns are sized to sample text measured in labelFont, while weighted columns
		// share the remaining width.
		columnInfos.add(new ColumnInfo("序号", 0, ui.newLabel("88888", labelFont).getExpectedSize().width + 2));
		columnInfos.add(new ColumnInfo("姓名", 1, 0));
		columnInfos.add(new ColumnInfo("手机号", 0, ui.newLabel("88888888888", labelFont).getExpectedSize().width + 2));
		columnInfos.add(new ColumnInfo("卡号", 1, 0));
		columnInfos.add(getVipTypeColumn());
		columnInfos.add(new ColumnInfo("余额", 1, 0));
		columnInfos.add(new ColumnInfo("积分", 1, 0));
		columnInfos.add(getVipStateColumn());
		// The issuing-organisation column exists only in chain mode, so every column after it
		// shifts by one index.
		if(chain) {
			columnInfos.add(new ColumnInfo("发卡机构", 1, 120));
		}
		columnInfos.add(new ColumnInfo("发卡时间", 1, 0, ui.newLabel(TimeTool.time1(TimeTool.currentTimeMillis()), labelFont).getExpectedSize().width + 2));
		// Must stay last: newView makes a label for every column except this one and puts the
		// manage button in it.
		columnInfos.add(new ColumnInfo("操作", 1,ui.newLabel("管理", labelFont).getExpectedSize().width + 40));
	}
	private void loadLocalDatasInUiThread() {
		context.getUiBuilder().invokeLater(new Runnable(){
			@Override
			public void run() {
				loadLocalDatas();
			}});
	}
	/**
	 * Local mode reloads from the client cache on the UI thread. The first time permission is
	 * upgradable, it first upgrades permission and refreshes member data on a client task. Chain
	 * mode passes the current filters to the cloud model, starting at offset 0 and with an empty
	 * password.
	 */
	public final void loadDatas() {
		if(!isChain()) {
			if(task.isUpgradePermission() && !dataLoaded) {
				context.getClientTaskModule().addClientTask(new ClientTask() {
					@Override
					public void doTask(PxClient pc) {
						task.upgradePermission(pc);
						context.getClientVipModule().updateVipData(pc,1);
						// Set before scheduling the reload so later calls skip the upgrade and go
						// straight to the local reload.
						dataLoaded = true;
						loadLocalDatasInUiThread();
					}
				});
			}else {
				loadLocalDatasInUiThread();
			}
		}else {
			CloudSearchVipArg arg = new CloudSearchVipArg();
			arg.setState(vipState);
			// Resolves to -1 when no type filter is set or the name is not among the loaded cloud
			// types.
			arg.setCardTypeId(getCardTypeId(typeFilter));
			arg.setFilter(nameFilter);
			arg.setFilterOption(7);
			arg.setStart(0);
			arg.setPassword("");
			cloudVipDataModel.loadCloudDatas(arg);
		}
	}
	private void addUp(UiBuilder ui) {
		IFrameLayout title = ui.newFrameLayout();
		title.setBackGroundColor(0x99414259);
		ILineLayout center = ui.newVerticalLineLayout();
		title.add(center, new LayoutParams(-1, -2).setScaleMargins(ui, 20, 20, 0, 20));
		title.add(ui.newScaleBoldLabel("会　员", Color.WHITE, 24), new LayoutParams(17));
		view.add(title.toJPanel(), new LayoutParams(-1, ui.scaleFont(60)));
	}
	private void addDown(UiBuilder ui) {
		IFrameLayout down = ui.newFrameLayout();
		down.setBackGroundColor(0x99FFFFFF);
		ILineLayout center = ui.newVerticalLineLayout();
		down.add(center, new LayoutParams(-1, -1).setScaleMargins(ui, 20, 10, 20, 10));
		IFrameLayout top = ui.newFrameLayout();
		int height = ui.scaleFont(40);
		PressButton pressButton = new PressButton(ui,new Color(0xFFED8D03),  " +添加会员卡 " , 1);
		pressButton.setClickListener(this);
		top.add(pressButton.getView(), new LayoutParams(-2,height));
		searchInput = ui.newTextField("", "会员名/卡号/手机号");
		// Caps the search text at 16 characters. It is applied only when the query button calls
		// updateFilter.
		searchInput.setEditFilter(new LengthEditFilter(16));
		searchInput.setEmptyColor(Color.GRAY);
		searchInput.setFont(ui.newScaleFont(16));
		searchInput.setEmptyBackGround(true);
		IView input = new ImageInput(ui, "/img/Search_ico.png", searchInput, height).getView();
		top.add(input, new LayoutParams(ui.scaleFont(300), height).setGravity(5).setMargins(0, 0, ui.scaleFont(100), 0));
		top.add(newButton(ui, "查 询", CMD_QUERY), new LayoutParams(ui, ui.scaleFont(80), 40).setGravity(5));
		center.add(top, new LayoutParams(-1, -2));
		addPage(ui, center);
		view.add(down.toJPanel(), new LayoutParams(-1, 0).setWeight(1));
	}
	private IView newButton(UiBuilder ui, String text, int action) {
		ColorPanel ret = new ColorPanel(ui, text, ui.newScaleFont(20), 
				new Color(0xFF5E5867), new Color(0xFFED8D03), Color.WHITE, Color.WHITE);
		ret.setOnClickListener(this);
		return ret.setId(action);
	}
	@Override
	public void onShow() {
		context.getClientEventModule().addListener(160, this);
	}

	@Override
	public void onClose() {
		context.getClientEventModule().removeListener(160, this);
		lazyLoading.close();
	}

	@Override
	public IView getView() {
		return view;
	}

	@Override
	public void doTask(PxClient pc) {
	}

	@Override
	public void onClick(IView view) {
		onAction(view.getId());
	}
	private void addPage(UiBuilder ui, ILineLayout center) {
		table = new TableView<VipView, VipData>(ui, this, ui.newScaleFont(16), 
				columnInfos, 0x99999999, 0xAAFFFFFF, chain,new MouseWheelListener() {
            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                // Positive rotation moves forward a page. Paging goes to the cloud model when it
                // exists, because it fetches pages from the server.
                if (e.getWheelRotation() > 0) {
                	if(cloudVipDataModel == null) {
                		table.getPageView().nextPage();
                	}else {
                		cloudVipDataModel.nextPage();
                	}
                } else {
                	if(cloudVipDataModel == null) {
                		table.getPageView().prePage();
                	}else {
                		cloudVipDataModel.prePage();
                	}
                }
            }
        });
		center.add(table.getView(), new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 0, 10, 0, 0));
		IFrameLayout frame = ui.newFrameLayout();
		if (table.isPageView()) {
			final IPageView<VipView, VipData> view = table.getPageView().getPageView();
			PageInfoView info = new PageInfoView(ui, view, true, true, frame, ui.scaleFont(100), ui.scaleFont(50)) {
				// Last rows-per-page value seen; starting at -1 makes the first onInfoChange
				// notify the cloud model.
				private int pageSize = -1;
				@Override
				public void onInfoChange() {
					if(pageSize != view.getViewPrePage()) {
						pageSize = view.getViewPrePage();
						if(cloudVipDataModel != null) {
							cloudVipDataModel.onViewPrePageChanged();
						}
					}
					super.onInfoChange();
				}
				@Override
				public void updateInfo(String info) {
					// Appends the total item count of the page view to the page text.
					super.updateInfo(info + "　共" + view.getItemCount() + "条");
				}
				@Override
				public void nextPage() {
					if(cloudVipDataModel == null) {
						super.nextPage();
					}else {
						cloudVipDataModel.nextPage();
					}
				}
				@Override
				public void prePage() {
					if(cloudVipDataModel == null) {
						super.prePage();
					}else {
						cloudVipDataModel.prePage();
					}
				}
				
			};
			info.setShowInfoAllTime(true);
			info.setFont(ui.newScaleFont(16));
			PageViewData<VipView, VipData> pageView = table.getPageView();
			// Kept in a field so the constructor can hand the same page listener to
			// CloudVipDataModel.
			listener = info;
			pageView.setPageViewListener(info);
			frame.add(info.getView(), new LayoutParams(1));
		} 
		center.add(frame, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 10, 0, 0));
	}
	@Override
	public VipView newView() {
		// One label per column except the last, which holds the manage button.
		return new VipView(context.getUiBuilder(), labelFont, columnInfos.size() - 1,columnInfos);
	}
	@Override
	public int getItemWidth(int width, int height) {
		return width;
	}
	@Override
	public int getItemHeight(int width, int height) {
		return context.getUiBuilder().scaleFont(50);
	}

	private void loadLocalDatas() {
		Vip[] vips = context.getClientVipModule().getVips();
		// Rebuilds the rows from the client cache each time, keeping only members that pass
		// checkVip against the start of today.
		datas.clear();
		VipData[] sortVips;
		if(vips != null) {
			long time = TimeTool.getTimesMorning();
			VipData ret;
			int i = 0;
			for(; i < vips.length; i++) {
				Vip vip = vips[i];
				if(checkVip(vip, time)) {
					ret = new VipData(context, false,this, vip, 0, dataWriter);
					datas.add(ret);
				}
			}
			sortVips = datas.toArray(new VipData[datas.size()]);
			Arrays.sort(sortVips, vipSorter);
			// Row numbers start at 1 and follow the sorted order, not the cache order.
			for(i = 0; i < sortVips.length; i++) {
				sortVips[i].setIndex(i + 1);
			}
		}else {
			// With no cached members the table gets an empty array rather than null.
			sortVips = new VipData[0];
		}
		table.setDatas(sortVips);
	}
	private void updateFilter(String text) {
		// Lower-cased so matching in checkVip ignores case for card id and name; phone is matched
		// as entered. An unchanged filter does not trigger a reload.
		String newFilter = text.toLowerCase();
		if(!StringTool.equals(newFilter, nameFilter)) {
			nameFilter = newFilter;
			lazyLoading.onChange();
		}
	}
	private boolean checkVip(Vip vip, long time) {
		boolean ret;
		boolean ok =vip != null;
		if(ok) {
			// The text must appear in the card id, name or phone, and the type must match when a
			// type filter is set; both conditions must hold.
			ok = ((!StringTool.isNotEmpty(nameFilter) || //没有过滤
					vip.getId().toLowerCase().contains(nameFilter) ||//卡号包含
					vip.getName().toLowerCase().contains(nameFilter) || //名字包含
					vip.getPhone().contains(nameFilter))&& //手机包含
					(!StringTool.isNotEmpty(typeFilter) || //没有过滤类型
							typeFilter.equals(vip.getLevel())));//类型
		}
		if(ok) {
			// Given vipState 0, a member in state 0 whose finish time is before this morning is
			// hidden and appears only under state 4.
			switch (vipState) {
			case -1:
				ret = vip != null;
				break;
			case 4:
				// expired cards
				ret = vip != null && vip.getFinishTime() < time;
				break;
			default:
				ret = vip != null && vip.getState() == vipState && vip.getFinishTime() >= time;
				break;
			}
		}else {
			ret = false;
		}
		return ret;
	}
	private void showStateSelectView(ILayout title) {
		UiBuilder ui = context.getUiBuilder();
		Font font = ui.newScaleFont(14);
		@SuppressWarnings("unchecked")
		ViewComboBox<ObjLabel<String>, String> stateInput = new ViewComboBox<ObjLabel<String>, String>(
				context.getMainViewModule(),
				new StringComboViewFactory(ui,font),
				title,
				10);
		stateInput.add("全部");
		stateInput.add(Vip.STATES);
		// Popup index 0 is the all entry, so index = vipState + 1 and vipState -1 selects it.
		stateInput.setSelectedIndex(vipState + 1);
		stateInput.setMaxHeight(ui.scaleFont(500));
		stateInput.setSelectItemChangeListener(new SelectItemChangeListener() {
			@Override
			public void onSelectItemChanged(Object box) {
				int index = stateInput.getSelectedIndex();
				if(index != vipState + 1) {
					// Choosing the first listed state (index 1) sets vipState to 0. Reselecting
					// the current entry does nothing.
					vipState = index - 1;
					loadDatas();
				}
				
			}
		});
		stateInput.showPopUp();
	}
	private void showTypeSelectView(ILayout title) {
		UiBuilder ui = context.getUiBuilder();
		Font font = ui.newScaleFont(14);
		@SuppressWarnings("unchecked")
		ViewComboBox<ObjLabel<String>, String> typeInput = new ViewComboBox<>(
				context.getMainViewModule(),
				new StringComboViewFactory(ui,font),
				title,
				10);
		typeInput.add("全部");
		// Uses cloud card type names once loadVipTypes has filled vipTypes, and otherwise the
		// local module's type list.
		if(vipTypes != null && vipTypes.length > 0) {
			CloudVipType type;
			for(int i = 0; i < vipTypes.length; i++) {
				type = vipTypes[i];
				if(type != null) {
					typeInput.add(type.getCardtypename());
				}
			}
		}else {
			String[] types = context.getClientVipModule().getVipTypes();
			typeInput.add(types);
		}
		typeInput.setSelectedItem(typeFilter);
		typeInput.setMaxHeight(ui.scaleFont(500));
		typeInput.setSelectItemChangeListener(new SelectItemChangeListener() {
			@Override
			public void onSelectItemChanged(Object box) {
				int index = typeInput.getSelectedIndex();
				String text;
				// Index 0 is the all entry and clears the type filter.
				if(index != 0) {
					text = typeInput.getSelectedItem();
				}else {
					text ="";
				}
				updateTypeFilter(text);
			}
		});
		typeInput.showPopUp();
	}
	private void updateTypeFilter(String text) {
		// Reloads only when the type actually changes; null is ignored.
		if(text != null && !text.equals(typeFilter)) {
			typeFilter = text;
			loadDatas();
		}
	}
	private void onAction(int id) {
		switch (id) {
		case CMD_ADD_VIP:
			Log.d(TAG, "点击 添加会员");
			new VipAddView(context, this).show();
			break;
		case CMD_QUERY:
			Log.d(TAG, "点击 查询");
			updateFilter(searchInput.getText());
			break;
		}
	}

	@Override
	public void dataChanged(int type, int action, int cid, Saveable data) {
		// Reloads on events carrying data for the event type registered in onShow; null data is
		// ignored.
		if(data != null) {
			loadDatas();
		}
	}
	@Override
	public void run() {
		loadDatas();
	}

	private void loadVipTypes() {
		context.getClientTaskModule().addClientTask(new ClientTask() {
			@Override
			public void doTask(PxClient pc) {
				task.upgradePermission(pc);
				// Runs on a client task, so showTypeSelectView and getCardTypeId see null until it
				// completes.
				vipTypes = pc.getVipClient().listVipType();
			}
		});
	}
	
	private long getCardTypeId(String typeFilter) {
		// The first cloud type whose name equals the filter wins.
		long ret = -1;
		if(StringTool.isNotEmpty(typeFilter) && vipTypes != null) {
			CloudVipType type;
			for(int i = 0; i < vipTypes.length; i++) {
				type = vipTypes[i];
				if(type != null && typeFilter.equals(type.getCardtypename())) {
					ret = type.getId();
					break;
				}
			}
		}
		return ret;
	}
	
	public void onVipOpOK() {
		// Only chain mode reloads here.
		if(isChain()) {
			loadDatas();
		}
	}
	public boolean isChain() {
		return chain;
	}
	public int checkVipPassword(PxClient pc, Vip vip, String pwd) {
		int state;
		// Local mode reads the result from the client's state after checkVip. Chain mode searches
		// with the password and returns 1 when no member matches and 0 otherwise.
		if(!isChain()) {
			pc.getVipClient().checkVip(vip.getId(), pwd);
			state = pc.getState();
		}else {
			CloudSearchVipArg arg = new CloudSearchVipArg();
			arg.setFilter(vip.getId());
			arg.setPassword(pwd);
			arg.setFilterOption(27);
			arg.setSize(10);
			CloudSearchVipRet searchResult = pc.getVipClient().searchVip(arg);
			state = searchResult==null||searchResult.getVips()==null||
					(searchResult.getVips().length <= 0)?1:0;
		}
		return state;
	}
	public Vip findVipByCard(PxClient pc, String card) {
		CloudSearchVipArg arg = new CloudSearchVipArg();
		arg.setFilter(card);
		arg.setFilterOption(11);
		arg.setSize(10);
		CloudSearchVipRet searchResult = pc.getVipClient().searchVip(arg);
		// Returns the first match, or null when the search returns nothing.
		return searchResult==null||searchResult.getVips()==null||
				(searchResult.getVips().length <= 0)?null:searchResult.getVips()[0];
	}
	@Override
	public RightViewGeter reLoad() {
		// Builds a fresh instance with the same context and permission task, so all filters reset.
		return new VipMainView(context, task);
	}

	public void upgradePermission(PxClient pc) {
		task.upgradePermission(pc);
	}
	
}
