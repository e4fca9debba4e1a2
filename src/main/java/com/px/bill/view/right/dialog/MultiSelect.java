/*
 * Lets a pay-data cell refresh its dialog's total and reach PayInputView.
 */
package com.px.bill.view.right.dialog;

import com.px.bill.view.right.PayInputView;

public interface MultiSelect {
    void updateTotal();

    PayInputView getPayInputView();
}
