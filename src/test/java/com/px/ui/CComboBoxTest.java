package com.px.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import com.chen.iui.UiBuilder;
import com.chen.ui.context.BaseUiContext;
import com.chen.ui.impl.android.AndroidUiBuilder;
import com.px.view.ScreenTestKit;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A combo box whose items are replaced, then picked from its list. */
@RunWith(RobolectricTestRunner.class)
public class CComboBoxTest {

    @Test
    public void afterClearTheListShowsOnlyTheNewItems() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UiBuilder ui = new AndroidUiBuilder(activity, new FrameLayout(activity), Thread.currentThread(), null);
        BaseUiContext context = ScreenTestKit.answering(BaseUiContext.class, Collections.singletonMap("getUiBuilder", ui));
        CComboBox<?, String> box = new CComboBox<>(context, new StringComboViewFactory(ui, ui.newScaleFont(16)),
                ui.newLabel("", ui.newScaleFont(16)), 0);
        box.add(new String[] {"现金", "微信"});
        box.clear();
        box.add("支付宝");
        box.getLineView().getSubViews().get(0).doClick(); // the first row of the list
        assertEquals(0, box.getSelectedIndex());
        assertEquals("支付宝", box.getSelected());
    }
}
