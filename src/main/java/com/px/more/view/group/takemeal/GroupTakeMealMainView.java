/*
 * Builds a group-meal pickup screen with a scan-code input and button on top, a row of column
 * titles, and a paged list of pickup records below. A code is submitted by the button or by the
 * Enter key through a key dispatcher, then queued as a client task that calls the group-meal
 * client's add with the current user name and admin flag. The list is rebuilt from the group-meal
 * client module whenever event type 167 reaches dataChanged: records are sorted by finish time,
 * newest first, and passed to the page view on the UI thread. show() registers the key dispatcher
 * and the event listener, and onClose() removes both, so the two calls must be paired.
 */
package com.px.more.view.group.takemeal;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.awt.KeyEventDispatcher;
import com.chen.awt.event.KeyEvent;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageHighView;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.CharEditFilter;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.ColumnInfo;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.chen.util.StringArrayWriter;
import com.chen.util.StringTool;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.ClientEventListener;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.ClientSetModule;
import com.px.client.module.PxClientModuleManager;
import com.px.group.takemeal.GroupTakeMeal;
import com.px.group.takemeal.GroupTakeMealSingleOrder;
import com.px.user.User;
import com.px.view.uis.PageHighInfoView;
import com.px.view.uis.SimpleViewFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Serves as the row-view factory for pageView, as the click listener for the submit button, and as
 * the listener for client data events.
 */
public class GroupTakeMealMainView extends SimpleViewFactory<GroupTakeMealView> 
		implements ClickListener, ClientEventListener {
	/**
	 * Set as the id of both the button frame and its label, so onClick sends a click on either one
	 * to addGroupObj.
	 */
	private final static int CMD_HUACAI = 1;
	/**
	 * The edit filter caps input at this length, and reaching exactly this length clears the
	 * input's error text.
	 */
	public static final int CODE_LENGTH = 14;
	private static final String TAG = "GroupTakeMealMainView";
	
	private final PxClientModuleManager context;
	
	private final ILineLayout view;
	private final Font labelFont;
	/**
	 * Cleared and refilled on each load; 256 is only the starting capacity.
	 */
	private final List<GroupTakeMealData> datas;
	
	/**
	 * Shared by the header row and every row view, so the list order is the column order on
	 * screen.
	 */
	private final List<ColumnInfo> columnInfos = new ArrayList<ColumnInfo>();
	
	private IPageHighView<GroupTakeMealView, GroupTakeMealData> pageView;
	private ILineLayout tabNameViewl;
	private ValidateInput orderIdInput;
	
	private ClientSetModule setModule;
	private String username = "";
	private User[] users;
	boolean isAdminUser = false;
	private Comparator<GroupTakeMeal> takeMealSorter;
	/**
	 * One 16-slot writer shared by every GroupTakeMealData built in loadLocalDatas.
	 */
	private final StringArrayWriter dataWriter;
	private final KeyEventDispatcher keyEventDispatcher;
	public GroupTakeMealMainView(PxClientModuleManager context) {
		super(0, 50, 0, 0);
		this.context = context;
		UiBuilder ui = context.getUiBuilder();
		
		this.view = ui.newVerticalLineLayout();
		this.labelFont = ui.newScaleFont(14);
		this.datas = new ArrayList<GroupTakeMealData>(256);
		
		setModule = context.getClientSetModule();
		username = setModule.getCurrentUserName();
		users = context.getClientUserModule().getUsers();
		// Worked out once here, so later changes to the user list or groups do not affect records
		// this view adds.
		isAdminUser = isAdminUser(username, users);
		// compare(o1 finishing at 100, o2 at 200) gives err = 100 > 0 and returns 1, so later
		// finish times sort first; mapping err to its sign avoids casting a long difference to
		// int, which could overflow and flip the sign.
		takeMealSorter = new Comparator<GroupTakeMeal>(){
		    @Override
            public int compare(GroupTakeMeal o1, GroupTakeMeal o2) {
		        //降序排列
                long err = o2.getFinishTime() - o1.getFinishTime();
                return (err == 0) ? 0 : (err > 0) ? 1 : -1;
            }
		};
		dataWriter = new StringArrayWriter(new String[16]);
		keyEventDispatcher = new KeyEventDispatcher() {
		    @Override
		    public boolean dispatchKeyEvent(KeyEvent e) {
		        // enter key pressed: submit the scanned code
		        if (e.getKeyCode() == 66 && e.getID() == 401) {
		            addGroupObj();
		        }
		        return e.isConsumed();
		    }
		};
		
		// Order matters: addDown builds the header from columnInfos and creates pageView, and
		// loadDatas later fills pageView.
		initColumns();
		addDown(ui);
		loadDatas();
	}
	
	private void initColumns() {
		UiBuilder ui = getContext().getUiBuilder();
		// Each width comes from rendering a sample string of 8s in labelFont plus 2; the 14-digit
		// sample matches CODE_LENGTH.
		columnInfos.add(new ColumnInfo("桌号/流水号",  1, ui.newLabel("88888888888888", labelFont).getExpectedSize().width + 2));
		columnInfos.add(new ColumnInfo("出餐内容",    2, ui.newLabel("88888888888888888", labelFont).getExpectedSize().width + 2));
        columnInfos.add(new ColumnInfo("出餐进度",    1, ui.newLabel("88888", labelFont).getExpectedSize().width + 2));
        columnInfos.add(new ColumnInfo("下单时间",    1, ui.newLabel("88888", labelFont).getExpectedSize().width + 2));
        columnInfos.add(new ColumnInfo("出餐时间",  1, ui.newLabel("88888", labelFont).getExpectedSize().width + 2));
		columnInfos.add(new ColumnInfo("划菜码",  1, ui.newLabel("88888888888888", labelFont).getExpectedSize().width + 2));
		columnInfos.add(new ColumnInfo("出餐结果",  2, 0));
	}

	private void addDown(UiBuilder ui) {
		IFrameLayout down = ui.newFrameLayout();
		ILineLayout center = ui.newVerticalLineLayout();
		down.add(center, new LayoutParams(-1, -1)
				.setScaleMargins(ui, 20, 10, 20, 10));
		
		ILineLayout top = ui.newLineLayout();
		int height = ui.scaleFont(40);
		Font font = ui.newScaleFont(16);
		orderIdInput = new ValidateInput(ui, font, 5, 
		        ValidateInput.newTextField(ui, font, "请使用扫码器进行扫描"));
		// Runs the base check first and clears the error text only when the change is accepted and
		// the text is exactly CODE_LENGTH characters long.
		CharEditFilter codeFilter = new CharEditFilter(true, false, false) {

            @Override
            public boolean checkChange(String pre, String end) {
                boolean ok = super.checkChange(pre, end);
                if (ok && end.length() == CODE_LENGTH) {
                    orderIdInput.setErrValue("");
                }
                return ok;
            }
            
        };
        codeFilter.setMaxLength(CODE_LENGTH);
        orderIdInput.setEditFilter(codeFilter);
        // Focuses the input so a scanner's keystrokes land in it straight away.
        orderIdInput.getInput().requestViewFocus();
		IView foodBtn = newButton(ui, "/img/pay_yes.png", "出 菜", font, 
		        Color.WHITE, CMD_HUACAI);
		int inputWidth = ui.scaleFont(226);
		top.add(ui.newLabel("划菜码", font), new LayoutParams(16)
		        .setScaleMargins(ui, 0, 0, 15, 0)
		        );
		top.add(orderIdInput.getView(), new LayoutParams(inputWidth, height)
		        .setScaleMargins(ui, 0, 0, 20, 0)
		        );
        top.add(foodBtn, new LayoutParams(ui.scaleFont(200), height)
                .setScaleMargins(ui, 20, 0, 20, 0));
		center.add(top, new LayoutParams(-1, -2));
		
		ILineLayout centerView = ui.newVerticalLineLayout();
		tabNameViewl = pageTabNameView(columnInfos, ui, ui.newScaleFont(16), 0xAAFFFFFF);
		// Row views come from this class through newView.
		pageView = ui.newPageHighView(this, 21);
		centerView.add(pageView, 
				new LayoutParams(-1, 0)
				.setWeight(1)
				.setScaleMargins(ui, 0, 0, 0, 0));
		center.add(tabNameViewl.toJPanel(), new LayoutParams(-1, -2)
		        .setScaleMargins(ui, 0, 10, 0, 0)
                );
		centerView.setBackGroundColor(0x99FFFFFF);
		center.add(centerView.toJPanel(), 
				new LayoutParams(-1, 0)
				.setWeight(1)
				.setScaleMargins(ui, 0, 0, 0, 0));

		IFrameLayout frame = ui.newFrameLayout();
		// The info view reports the page state and handles page buttons for pageView, because it
		// is set as pageView's listener.
		PageHighInfoView info = new PageHighInfoView(ui, pageView, true, true, true, 
				frame,
				ui.scaleFont(100), ui.scaleFont(50), ui.scaleFont(150));
		info.setShowInfoAllTime(true);
		info.setShowButtonAllTime(true);
		info.setFont(ui.newScaleFont(16));
		pageView.setPageHighViewListener(info);
		frame.add(info.getView(), new LayoutParams(-1, -2)
				.setGravity(1));
		center.add(frame, new LayoutParams(-1, -2)
                .setScaleMargins(ui, 0, 10, 0, 0));
		
		view.add(down, new LayoutParams(-1, 0)
				.setWeight(1));
	}
	
	/**
	 * Each title label gets its own line layout, sized by column.newLayoutParams from the same
	 * ColumnInfo list the rows use, so header cells follow the same column settings.
	 */
	private ILineLayout pageTabNameView(List<ColumnInfo> columnInfos, UiBuilder ui,
	        Font titleFont, int titleColor) {
        ILineLayout title = ui.newLineLayout();
        title.setBackGroundColor(titleColor);
        int size = columnInfos.size();
        for (int i = 0; i < size; i++) {
            ColumnInfo column = columnInfos.get(i);
            ILabel label = ui.newLabel(column.getTitle(), titleFont);
            label.setHorizontalAlignment(0);
            label.setHorizontalAlignment(0);
            LayoutParams lp = column.newLayoutParams(-1)
                    .setMargins(5, 10, 5, 10);
            ILineLayout line = ui.newLineLayout();
            line.setBackGroundColor(0);
            line.add(label, new LayoutParams(0, -2).setWeight(1).setGravity(
                    16));
            title.add(line.toJPanel(), lp);
        }
        return title;
    }

    /**
     * The frame and its label share the listener and the action id, so a click on either reaches
     * onClick with the same id.
     */
    private IView newButton(UiBuilder uiBuilder, String img, String buttonStr, Font font,
            Color color, int action) {
        IFrameLayout fl = uiBuilder.newFrameLayout();
        fl.setBackGroundImage(img);
        fl.setBackImageMode((byte) 1);
        ILabel label = uiBuilder.newLabel(buttonStr, font);
        label.setForeGround(color);
        fl.add(label, new LayoutParams(17));
        fl.setOnClickListener(this);
        label.setOnClickListener(this);
        fl.setId(action);
        label.setId(action);
        return fl.toJPanel();
    }
	
	@Override
	public GroupTakeMealView newView() {
		return new GroupTakeMealView(getContext().getUiBuilder(), labelFont, columnInfos.size(), columnInfos, this);
	}

	@Override
	public int getItemWidth(int width, int height) {
		return width;
	}

	@Override
	public int getItemHeight(int width, int height) {
		return 0;
	}
	
	public IView getView() {
		return view;
	}

    @Override
    public void onClick(IView view) {
        switch (view.getId()) {
            case CMD_HUACAI:
                addGroupObj();
                break;
        }
    }

    /**
     * Empty text is ignored; the input is cleared as soon as the task is queued, before its result
     * is known, so the next scan starts from an empty field.
     */
    public void addGroupObj() {
        String orderid = orderIdInput.getText();
        if (StringTool.isNotEmpty(orderid)) {
            add(orderid);
            orderIdInput.setText("");
        }
    }
    
    
    /**
     * The list is not changed here; it changes only when dataChanged reloads it.
     */
    public void add(final String orderid) {
        getContext().getClientTaskModule().addClientTask(
                new PermissionClientTask() {

            @Override
            public int doTask(PxClient pc, int action) {

                try {
                    GroupTakeMeal groupTakeMeal = new GroupTakeMeal();
                    groupTakeMeal.setMainWxId(orderid);
                    groupTakeMeal.setAdmin(isAdminUser);
                    groupTakeMeal.setUsername(username);

                    int add = pc.getGroupTakeMealClient().add(groupTakeMeal);
                    // No-permission results are returned to the permission task for handling; any
                    // other non-zero result shows a toast with the error text, and the task then
                    // returns 0.
                    if (pc.isNoPermission(add)) {
                        return add;
                    } else if (add != 0) {
                        context.getMainViewModule().showToast("添加团餐取餐数据失败！" + ErrManager.getErrStr(add));
                    }
                } catch (Exception e) {
                    context.getMainViewModule().showToast("添加团餐取餐数据失败！");
                    Log.e(TAG, e);
                }
                return 0;
            }

            @Override
            public void onCancelUpgradePermission(int action) {
            }
        });
    }

	@Override
	public void dataChanged(int type, int action, int cid, Saveable data) {
                loadDatas();
	}
	
	/**
	 * A null detail list is replaced by a one-slot array whose slot is null; the method returns
	 * true in every case, so no record is ever filtered out.
	 */
	private boolean checkGroupTakeMeal(GroupTakeMeal groupTakeMeal) {
        if (groupTakeMeal != null) {
            GroupTakeMealSingleOrder[] singleOrder = groupTakeMeal.getDetailList();
            if (singleOrder == null) {
                groupTakeMeal.setDetailList(new GroupTakeMealSingleOrder[1]);
            }
        }
        return true;
	}

	/**
	 * Registers for event 167; onClose removes the same dispatcher and listener.
	 */
	public void show() {
	    if (keyEventDispatcher != null) {
	        context.getClientGroupTakeMealModule().setKeyEventDispatcher(keyEventDispatcher);
	    }
		getContext().getClientEventModule().addListener(167, this);
	}
	
	public void onClose() {
	    orderIdInput.getInput().setFocusable(false);
	    if (keyEventDispatcher != null) {
	        context.getClientGroupTakeMealModule().removeKeyEventDispatcher(keyEventDispatcher);
	    }
		getContext().getClientEventModule().removeListener(167, this);
	}
	
	/**
	 * Checks every user whose name matches; such a user counts as admin when group 1 appears
	 * anywhere in their groups, e.g. groups {3, 1} gives index 1, which is > -1. An empty name or
	 * a null user array gives false, and a later match can never reset the result to false.
	 */
	private boolean isAdminUser(String username, User[] users) {
	    boolean isAdmin = false;
	    if (StringTool.isNotEmpty(username) && users != null) {
	        for (User user : users) {
	           if (username.equals(user.getName())) {
	               if (ArrayTool.findLong(user.getGroups(), 1L) > -1) {
	                   isAdmin = true;
	               }
	           }
	        }
	    }
	    return isAdmin;
	}
	
	public final void loadDatas() {
	      loadLocalDatasInUiThread();
	}
	
	/**
	 * Posting to the UI builder's invokeLater keeps each reload on the UI thread, whichever thread
	 * calls loadDatas or dataChanged.
	 */
	private void loadLocalDatasInUiThread() {
		getContext().getUiBuilder().invokeLater(new Runnable() {
			@Override
			public void run() {
				loadLocalDatas();
			}
		});
	}
	private void loadLocalDatas() {
		GroupTakeMeal[] groupTakeMeals = getContext()
				.getClientGroupTakeMealModule().getGroupTakeMeals();
		this.datas.clear();
        GroupTakeMealData[] sortTakeMealDatas;
		if (groupTakeMeals != null) {
		    // Sorts the array returned by the module in place, using the newest-first finish-time
		    // order.
		    Arrays.sort(groupTakeMeals, takeMealSorter);
				for (int i = 0; i < groupTakeMeals.length; i++) {
					GroupTakeMeal groupTakeMeal = groupTakeMeals[i];
					if (checkGroupTakeMeal(groupTakeMeal)) {
						GroupTakeMealData data = new GroupTakeMealData(getContext(), 
						        false, this, groupTakeMeal, 0, dataWriter);
						datas.add(data);
					}
				}
				sortTakeMealDatas = datas.toArray(new GroupTakeMealData[datas.size()]);
		} else {
            // A null result gives an empty list, so the page view is cleared rather than left
            // showing old rows.
            sortTakeMealDatas = new GroupTakeMealData[0];
		}
        pageView.setDatas(Arrays.asList(sortTakeMealDatas));
	}

    public PxClientModuleManager getContext() {
		return context;
	}

}
