package com.chen.ui.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.chen.awt.Color;
import com.chen.iui.ICheckBox;
import com.chen.iui.ILabel;
import com.chen.iui.IView;
import com.chen.swing.Icon;
import com.chen.ui.LayoutParams;
import com.chen.ui.impl.android.AndroidUiBuilder;
import com.chen.util.AccessOut;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Layouts packed into a group are read back by path into views. */
@RunWith(RobolectricTestRunner.class)
public class UiElementToolTest {
    private static UiElement label(String id, String text, String color) {
        UiElement e = new UiElement();
        e.setType(UiMap.LABEL);
        e.addAttr(UiReader.ATTR_ID, id);
        e.addAttr(UiReader.ATTR_TEXT, text);
        e.addAttr(UiReader.ATTR_FOREGROUND, color);
        return e;
    }

    private static UiElement login() {
        UiElement root = new UiElement();
        root.setType(UiMap.VERTICAL_LINE_LAYOUT);
        root.addAttr(UiReader.ATTR_ID, "7");
        root.addAttr(UiReader.ATTR_WIDTH, UiReader.MATCH_PARENT);
        root.addUiElement(label("11", "user", "red"));
        root.addUiElement(label("12", "password", "ff336699"));
        return root;
    }

    @Test
    public void groupGivesViewsIdsTextsAndColours() {
        AccessOut ao = IntUiElementTool.toAo(Arrays.asList(new FileUiElement("/login/Login.ui", login()),
                new FileUiElement("/other.ui", label("1", "x", "blue"))), 1);
        UiElementGroup group = UiElementTool.readGroup(Arrays.copyOf(ao.getBuf(), ao.getCount()));
        assertNull(group.findIntUiElement("/missing.ui"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AndroidUiBuilder ui = new AndroidUiBuilder(activity, new FrameLayout(activity), Thread.currentThread(), null);
        IView root = new ViewReader(ui).readView(group.findIntUiElement("/login/Login.ui"), new UiReaderArg());

        assertEquals(7, root.getId());
        assertEquals(2, root.getSubViews().size());
        ILabel user = (ILabel) root.findViewByID(11);
        ILabel password = (ILabel) root.findViewByID(12);
        assertEquals("user", user.getText());
        assertEquals("password", password.getText());
        assertEquals(Color.RED.getRgb(), ((TextView) user.getContainerView()).getCurrentTextColor());
        assertEquals(0xff336699, ((TextView) password.getContainerView()).getCurrentTextColor());
        assertEquals(LayoutParams.MATCH_PARENT, root.getLayoutParam().width);
    }

    @Test
    public void stringElementsSurviveThePackedGroup() {
        AccessOut ao = UiElementTool.toAo(Arrays.asList(new FileUiElement("/a.ui", label("3", "a", "red")),
                new FileUiElement("/login/Login.ui", login())), 1);
        UiElementGroup group = UiElementTool.readGroup(Arrays.copyOf(ao.getBuf(), ao.getCount()));
        UiElement read = group.findUiElement("/login/Login.ui");
        assertEquals(UiMap.VERTICAL_LINE_LAYOUT, read.getType());
        assertEquals("password", read.getChilds().get(1).getStringValue(UiReader.ATTR_TEXT));
        assertTrue(group.findUiElement("/a.ui").getChilds().isEmpty());
    }

    private static IView read(AndroidUiBuilder ui, UiElement e) {
        AccessOut ao = IntUiElementTool.toAo(Arrays.asList(new FileUiElement("/e.ui", e)), 1);
        UiElementGroup group = UiElementTool.readGroup(Arrays.copyOf(ao.getBuf(), ao.getCount()));
        return new ViewReader(ui).readView(group.findIntUiElement("/e.ui"), new UiReaderArg());
    }

    @Test
    public void textAreaAndCheckBoxElementsGiveTheirOwnViews() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AndroidUiBuilder ui = new AndroidUiBuilder(activity, new FrameLayout(activity), Thread.currentThread(), null);
        UiElement area = new UiElement();
        area.setType(UiMap.TEXT_AREA);
        area.addAttr(UiReader.ATTR_TEXT, "line 1\nline 2");
        IView areaView = read(ui, area);
        assertTrue(areaView.getContainerView() instanceof ScrollView);
        assertEquals("line 1\nline 2", ((ILabel) areaView).getText());

        UiElement box = new UiElement();
        box.setType(UiMap.CHECK_BOX);
        box.addAttr(UiReader.ATTR_TEXT, "remember");
        box.addAttr(UiReader.ATTR_NORMAL, "/img/login/close.png");
        box.addAttr(UiReader.ATTR_CHECKED, "/img/login/next.png");
        box.addAttr(UiReader.ATTR_DISABLE, "/img/login/mini.png");
        int size = ui.scaleFont(16);
        // The icons are held here, so the reader is given these same cached icons.
        Icon normal = ui.loadImageIcon("/img/login/close.png", size, size);
        Icon checked = ui.loadImageIcon("/img/login/next.png", size, size);
        Icon disable = ui.loadImageIcon("/img/login/mini.png", size, size);
        ICheckBox check = (ICheckBox) read(ui, box);
        TextView text = (TextView) check.getContainerView();
        assertSame(normal.getDrawable(), text.getCompoundDrawables()[0]);
        check.setChecked(true);
        assertSame(checked.getDrawable(), text.getCompoundDrawables()[0]);
        check.setEnable(false);
        assertSame(disable.getDrawable(), text.getCompoundDrawables()[0]);
    }
}
