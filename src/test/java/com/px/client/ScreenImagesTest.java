package com.px.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.chen.ui.impl.android.LayoutWrap;
import com.px.order.Pay;
import com.px.view.R;
import com.px.view.keybarrd.KeyBoard;
import com.px.view.uis.ConfirmDialogView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Every image a screen loads is found where the code loads it: the 更多 pages' buttons (they show
 * only their image), the user menu's icons, the keyboard's keys and the table tiles, whose colour
 * is the table's state.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class ScreenImagesTest {

	@Test
	public void morePagesShowTheirButtons() throws Exception {
		ClientDriver d = main();
		ClientDriver.press(d.shown(R.id.tabMore));
		// 更新, 统计分析, 设备管理, 消息中心, 配置信息, 后台管理 (快捷键设置 is left out on Android)
		ClientDriver.waitFor(30, () -> icons(d).size() == 6);
		d.shot("more.png");
		String[] pages = {"update", "sheet", "device"};
		int[] buttons = {4, 4, 7};
		for (int i = 0; i < pages.length; i++) {
			int page = i;
			ClientDriver.press(d.shown(R.id.tabOrderFood));
			ClientDriver.press(d.shown(R.id.tabMore));
			ClientDriver.waitFor(30, () -> icons(d).size() == 6);
			ClientDriver.press(icons(d).get(i));
			ClientDriver.waitFor(30, () -> icons(d).size() == buttons[page]);
			d.shot("more-" + pages[i] + ".png");
		}
		d.stop();
	}

	@Test
	public void userMenuShowsItsIcons() throws Exception {
		ClientDriver d = main();
		ClientDriver.press(d.shown(R.id.userInfo));
		ClientDriver.waitFor(30, () -> d.text("安全退出") != null);
		d.shot("user-menu.png");
		for (String item : new String[] {"修改密码", "锁定界面", "切换用户", "更换皮肤", "最 小 化", "安全退出"}) {
			assertTrue(item, shows((TextView) d.text(item)));
		}
		d.stop();
	}

	/**
	 * On Android no screen opens the on-screen keyboard (the login screen hides its button and the
	 * user menu leaves out 开启小键盘): it is shown here on the running client as a dialog.
	 */
	@Test
	public void keyboardKeysShowTheirImages() throws Exception {
		ClientDriver d = main();
		KeyBoard keyBoard = new KeyBoard(d.context().getUiBuilder());
		keyBoard.setShow(true);
		d.context().getMainViewModule().showCenterDialog(keyBoard.getView(), 1026, 250);
		View board = ((LayoutWrap) keyBoard.getView()).getView();
		ClientDriver.waitFor(30, () -> board.isShown() && board.getWidth() > 0);
		d.shot("keyboard.png");
		// 删除 (1), 隐藏 (3) and 确定 (4) take their own images; a key whose image is not found is
		// blank
		for (int id : new int[] {1, 3, 4}) {
			View key = ClientDriver.find(board, v -> v.getId() == id && !(v instanceof TextView));
			assertNotEquals("key " + id, 0, ClientDriver.pixel(key, key.getWidth() / 2, 3) >>> 24);
		}
		d.stop();
	}

	@Test
	public void tablesShowTheirStateInColour() throws Exception {
		ClientDriver d = new ClientDriver().start();
		PxClient pc = ClientDriver.seed(new String[] {"A1", "A2", "A3", "A4", "A5"}, new String[] {"宫保鸡丁"}, new int[] {2800});
		ServiceClient service = pc.getServiceClient();
		for (String t : new String[] {"A2", "A3", "A4", "A5"}) {
			assertNotNull(t, service.openTable(t, 2, "", 0, ""));
		}
		for (String t : new String[] {"A3", "A4", "A5"}) {
			assertNotNull(t, service.order(t, "", new Order[] {new Order("F01")}, null));
		}
		assertEquals(0, service.prePrintByTable("A4", null));
		d.login();
		ClientDriver.press(d.shown(ConfirmDialogView.CMD_CANCEL));
		// A5 is paid (a shift is needed for that): it waits to be cleared
		assertEquals(0, service.startDuty("", "", 0, 0));
		BillArg bill = new BillArg();
		bill.setPays(new Pay[] {new Pay(pc.getPayMethodClient().listObj(0, 10)[0], 28)});
		service.bill(service.getClientOrder("A5").getOrder().getBillId(), bill);
		ClientDriver.press(d.shown(R.id.tabOrderFood));
		// free, open, ordered, pre-billed and to-clear: five colours (a tile whose image is not
		// found is blank)
		ClientDriver.waitFor(30, () -> new HashSet<>(colours(d).values()).size() == 5
				&& colours(d).values().stream().allMatch(c -> c >>> 24 == 0xff));
		d.shot("tables.png");
		d.stop();
	}

	/** Each shown table tile's colour (beside its labels), by table name. */
	private static Map<String, Integer> colours(ClientDriver d) {
		Map<String, Integer> ret = new HashMap<>();
		ClientDriver.find(d.root, v -> {
			if (v.getId() == R.id.tableLayout && v.isShown()) {
				TextView name = (TextView) ClientDriver.find(v, t -> t.getId() == com.px.table.view.R.id.table_id);
				ret.put(String.valueOf(name.getText()), ClientDriver.pixel(v, 3, v.getHeight() / 2));
			}
			return false;
		});
		return ret;
	}

	/** Logs in from the client's start and closes the start-shift dialog. */
	private static ClientDriver main() throws Exception {
		ClientDriver d = new ClientDriver().start();
		d.login();
		ClientDriver.press(d.shown(ConfirmDialogView.CMD_CANCEL));
		return d;
	}


	/**
	 * Whether the label's image shows at its middle: an image that is not found is loaded as a
	 * blank one.
	 */
	private static boolean shows(TextView v) {
		Drawable image = v.getCompoundDrawables()[0];
		return image != null && ClientDriver.pixel(v, v.getPaddingLeft() + image.getBounds().width() / 2, v.getHeight() / 2) >>> 24 != 0;
	}

	/** The shown labels whose image beside (or instead of) their text shows. */
	private static List<TextView> icons(ClientDriver d) {
		List<TextView> ret = new ArrayList<>();
		ClientDriver.find(d.root, v -> {
			if (v instanceof TextView && v.isShown() && shows((TextView) v)) {
				ret.add((TextView) v);
			}
			return false;
		});
		return ret;
	}
}
