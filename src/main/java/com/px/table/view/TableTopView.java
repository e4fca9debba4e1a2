/*
 * Wraps a caller-supplied layout in a frame whose border is a TopRectPainter marking the selected
 * item. show moves that marker to a new position and width, playing a move as a translate with
 * overshoot plus a horizontal scale, both lasting animationTime.
 */
package com.px.table.view;

import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.chen.awt.Color;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.TopRectPainter;

public class TableTopView
{

    private static final String TAG = "TableTopView";
    private final IFrameLayout view;
    private final TopRectPainter selectView;
    private final PxClientModuleManager context;
    /**
     * Duration of the next show only, since show resets it to 400 after every call.
     */
    private long animationTime = 400;

    public TableTopView(PxClientModuleManager context, ILayout top)
    {

        this.context = context;
        final UiBuilder uiBuilder = context.getUiBuilder();
        view = uiBuilder.newFrameLayout();
        view.setBackGroundColor(0x99414259);

        selectView = new TopRectPainter(new Color(0xFFEDEDED), new Color(0xFFFD8B19), uiBuilder.scaleFont(5), view);
        view.setBorder(selectView);

        top.setBackGroundColor(0);
        view.add(top.toJPanel(), new LayoutParams(-1, -1));

    }

    /**
     * When the start x changes, the marker animates from its old place: the translate starts at
     * -diffX, and the scale starts at the old width divided by the new one, where a new width of 0
     * divides by 1 instead. Example: moving from x 100, width 80 to x 200, width 40 gives a
     * translate from -100 and a scale from 2.0. An unchanged x just sets the new width, with no
     * animation.
     */
    public void show(int selectStartX, int selectWidth)
    {
        int oldX = selectView.getxMargin();
        int oldWidth = selectView.getWidth();
        if (oldX != selectStartX)
        {
            int diffX = selectStartX - oldX;
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    -diffX, 0, 0, 0);
            translateAnimation.setInterpolator(new OvershootInterpolator());
            ScaleAnimation scaleAnimation = new ScaleAnimation(
                    oldWidth / (float) (selectWidth == 0 ? 1 : selectWidth),
                    1, 1, 1);
            AnimationSet animation = new AnimationSet(false);
            scaleAnimation.setDuration(animationTime);
            translateAnimation.setDuration(animationTime);
            animation.addAnimation(translateAnimation);
            animation.addAnimation(scaleAnimation);

            selectView.moveTo(context, selectStartX, selectWidth, animation);

        }
        else
        {
            selectView.setWidth(selectWidth);
            selectView.setxMargin(selectStartX);
        }

        animationTime = 400;
    }

    public IView getView()
    {
        return view.toJPanel();
    }

    public void setAnimationTime(long animationTime)
    {
        this.animationTime = animationTime;
    }
}
