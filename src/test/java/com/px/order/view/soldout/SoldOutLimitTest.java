package com.px.order.view.soldout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.px.client.ClientDriver;
import com.px.order.view.left.SingleLeftItem;
import com.px.view.R;
import com.px.view.uis.ConfirmDialogView;

import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A food limited to one on the 沽清 tab: the order screen takes it once, then its tile shows 已售完,
 * touching it adds no line and the line's + is refused with 已超出沽清数量！.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class SoldOutLimitTest {

	@Test
	public void limitedFoodIsOrderedOnlyUpToItsLimit() throws Exception {
		ClientDriver d = new ClientDriver().start();
		try {
			ClientDriver.seed(new String[] { "A1" }, new String[] { "宫保鸡丁", "米饭" }, new int[] { 2800, 300 });
			d.login();
			ClientDriver.press(d.shown(ConfirmDialogView.CMD_CANCEL)); // no shift
			ClientDriver.press(d.shown(R.id.tabSoldOut)); // the 沽清 tab
			ClientDriver.waitFor(30, () -> d.text("宫保鸡丁") != null);
			d.tap("宫保鸡丁");
			ClientDriver.waitFor(30, () -> d.text("沽清数量") != null);
			((EditText) ClientDriver.last(d.root, v -> v instanceof EditText && v.isShown())).setText("1");
			d.tap("确定");
			ClientDriver.waitFor(30, () -> d.text("已沽清种类：1") != null && d.text("剩1.00份") != null);
			d.shot("soldout-set.png");

			ClientDriver.press(d.shown(R.id.tabOrderFood)); // the tables tab
			d.order("A1");
			ClientDriver.waitFor(30, () -> d.text("剩1.00份") != null);
			Predicate<View> line = v -> v.getId() == 3 && v instanceof ViewGroup && v.isShown()
					&& ClientDriver.find(v, t -> t instanceof TextView && "宫保鸡丁".equals(String.valueOf(((TextView) t).getText()))) != null;
			d.tap("宫保鸡丁");
			ClientDriver.waitFor(30, () -> d.text("已售完") != null);
			assertEquals(1, lines(d.root, line));
			d.tap("宫保鸡丁"); // the tile, laid out after the line
			ClientDriver.press(ClientDriver.find(ClientDriver.find(d.root, line), v -> v.getId() == SingleLeftItem.CMD_ADD)); // the line's +
			ClientDriver.waitFor(30, () -> d.text("已超出沽清数量！") != null);
			d.shot("soldout-order.png");
			assertNotNull(d.text("已售完"));
			assertEquals(1, lines(d.root, line));
			assertNotNull(ClientDriver.find(ClientDriver.find(d.root, line), v -> v instanceof TextView && "1".equals(String.valueOf(((TextView) v).getText()))));
		} finally {
			d.stop();
		}
	}

	private static int lines(View v, Predicate<View> line) {
		if (line.test(v)) {
			return 1;
		}
		int n = 0;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				n += lines(((ViewGroup) v).getChildAt(i), line);
			}
		}
		return n;
	}
}
