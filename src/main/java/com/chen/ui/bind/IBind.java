/*
 * Contract that pushes an arbitrary object into one view, tagged by a TYPE_ constant.
 */
package com.chen.ui.bind;

import com.chen.iui.IView;

public interface IBind {

    int TYPE_TEXT = 1;
    int TYPE_IMG = 2;

    /**
     * @param data 绑定的数据
     */
    void bind(Object data);

    /**
     * 获取绑定的View
     */
    IView getView();

    int getType();
}
