/*
 * Edit listener that is also called with the validated input whenever its state changes.
 */
package com.px.ui;

import com.chen.iui.listener.EditListener;
import com.chen.ui.ValidateInput;

public interface InfoEditListener extends EditListener {
    /**
     * 当前状态是否通过验证
     * @param input 文本验证框
     */
    void onInputChange(ValidateInput input);
}
