/*
 * Binds data to a layout's background image, passing non-null data as its string form and clearing
 * the image on null; the bind reports TYPE_IMG.
 */
package com.chen.ui.bind;

import com.chen.iui.CImage;
import com.chen.iui.ILayout;

public class BackGroundImgBind implements IBind {

    private static final String TAG = BackGroundImgBind.class.getSimpleName();

    private final ILayout layout;

    public BackGroundImgBind(ILayout layout) {
        this.layout = layout;
    }

    @Override
    public void bind(Object data) {
        if (data != null) {
            layout.setBackGroundImage(data.toString());
        } else {
            // The cast selects the CImage overload of setBackGroundImage rather than the String
            // one.
            layout.setBackGroundImage((CImage) null);
        }
    }

    @Override
    public ILayout getView() {
        return layout;
    }

    @Override
    public int getType() {
        return IBind.TYPE_IMG;
    }

}
