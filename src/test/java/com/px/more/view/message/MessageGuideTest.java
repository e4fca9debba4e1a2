package com.px.more.view.message;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.chen.player.ImagePlayView;
import com.px.client.ClientDriver;

/**
 * 更多 → 消息中心: the one message opens the guide (/guide.dat) over the screen; a tap on it closes
 * it back to the list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class MessageGuideTest {

	@Test
	public void guideOpensAndClosesBackToTheList() throws Exception {
		ClientDriver d = new ClientDriver().start();
		d.login();
		d.more();
		d.tile(3); // 消息中心
		ClientDriver.waitFor(10, () -> message(d) != null);
		d.shot("messages.png");

		ClientDriver.press((View) message(d).getParent());
		ClientDriver.waitFor(10, () -> message(d) == null);
		d.shot("guide.png");
		// the page is one hotspot whose action is ImagePlayView.CMD_CLOSE
		ClientDriver.press(ClientDriver.find(d.root, v -> v.getId() == ImagePlayView.CMD_CLOSE && v.isShown()));
		ClientDriver.waitFor(10, () -> message(d) != null);
		d.shot("guide-closed.png");
		d.stop();
	}

	/** The guide's entry in the message list, while the list is shown. */
	private static View message(ClientDriver d) {
		return ClientDriver.find(d.root, v -> v instanceof TextView && v.isShown()
				&& String.valueOf(((TextView) v).getText()).startsWith("【新功能】"));
	}
}
