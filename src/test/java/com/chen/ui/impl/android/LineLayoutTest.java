package com.chen.ui.impl.android;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.ui.LayoutParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Line layouts place children by weights, fixed sizes and margins. */
@RunWith(RobolectricTestRunner.class)
public class LineLayoutTest {
    private static void layout(View v, int w, int h) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
    }

    @Test
    public void weightsShareWhatFixedChildrenLeave() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AndroidUiBuilder ui = new AndroidUiBuilder(activity, new FrameLayout(activity), Thread.currentThread(), null);
        ILineLayout row = ui.newLineLayout();
        ILabel fixed = ui.newLabel("a", ui.newFont(0, 12));
        ILabel one = ui.newLabel("b", ui.newFont(0, 12));
        ILabel two = ui.newLabel("c", ui.newFont(0, 12));
        row.add(fixed, new LayoutParams(40, LayoutParams.MATCH_PARENT).setMargins(10, 5, 10, 5));
        row.add(one, new LayoutParams(0, LayoutParams.MATCH_PARENT).setWeight(1));
        row.add(two, new LayoutParams(0, 20, 16).setWeight(2));
        layout(row.getContainerView(), 300, 100);

        View a = fixed.getContainerView(), b = one.getContainerView(), c = two.getContainerView();
        assertEquals(10, a.getLeft());
        assertEquals(5, a.getTop());
        assertEquals(40, a.getWidth());
        assertEquals(90, a.getHeight());
        assertEquals(60, b.getLeft());
        assertEquals(80, b.getWidth());
        assertEquals(140, c.getLeft());
        assertEquals(160, c.getWidth());
        assertEquals(40, c.getTop());
        assertEquals(20, c.getHeight());
    }

    @Test
    public void verticalLayoutStacksWithMargins() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AndroidUiBuilder ui = new AndroidUiBuilder(activity, new FrameLayout(activity), Thread.currentThread(), null);
        ILineLayout col = ui.newVerticalLineLayout();
        ILabel top = ui.newLabel("a", ui.newFont(0, 12));
        ILabel rest = ui.newLabel("b", ui.newFont(0, 12));
        col.add(top, new LayoutParams(LayoutParams.MATCH_PARENT, 30).setMargins(4, 6, 4, 2));
        col.add(rest, new LayoutParams(50, 0, 1).setWeight(1));
        layout(col.getContainerView(), 200, 120);

        View a = top.getContainerView(), b = rest.getContainerView();
        assertEquals(4, a.getLeft());
        assertEquals(192, a.getWidth());
        assertEquals(6, a.getTop());
        assertEquals(38, b.getTop());
        assertEquals(82, b.getHeight());
        assertEquals(75, b.getLeft());
    }
}
