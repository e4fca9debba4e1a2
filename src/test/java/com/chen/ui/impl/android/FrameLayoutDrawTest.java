package com.chen.ui.impl.android;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import com.chen.awt.Color;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.ui.LayoutParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A frame layout places a child by gravity and margins and draws both backgrounds. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameLayoutDrawTest {
    @Test
    public void childIsPlacedAndDrawnOverTheBackground() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AndroidUiBuilder ui = new AndroidUiBuilder(activity, new FrameLayout(activity), Thread.currentThread(), null);
        IFrameLayout frame = ui.newFrameLayout();
        frame.setBackGroundColor(0xFFFF0000);
        ILabel label = ui.newLabel("", ui.newFont(0, 12));
        label.setBackGround(new Color(0, 0, 255));
        frame.add(label, new LayoutParams(40, 20, 85).setMargins(0, 0, 10, 5));
        View v = frame.getContainerView();
        v.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 100, 80);

        View child = label.getContainerView();
        assertEquals(50, child.getLeft());
        assertEquals(55, child.getTop());
        Bitmap bmp = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bmp));
        assertEquals(0xFFFF0000, bmp.getPixel(5, 5));
        assertEquals(0xFF0000FF, bmp.getPixel(60, 60));
        assertEquals(0xFFFF0000, bmp.getPixel(95, 78));
    }
}
