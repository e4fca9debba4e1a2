/*
 * Holds one used groupon row: its id as text, the raw code, a display form of the code made by
 * CodeEditFilter.addBlank, and the cancel view that a click is forwarded to.
 */
package com.px.bill.view.right.dialog.groupon;

public class MGrouponData {
    private static final String TAG = "MGrouponData";
    private String id;
    private final String realCode;
    private final CancelGrouponView cancelGrouponView;
    private final String code;

    public MGrouponData(int id, String code, final CancelGrouponView cancelGrouponView) {
        // A null code is replaced before it is used, so realCode and the addBlank call never see
        // null.
        if (code == null) {
            code = "";
        }
        this.id = String.valueOf(id);
        this.realCode = code;
        this.cancelGrouponView = cancelGrouponView;
        this.code = CodeEditFilter.addBlank(code);
    }

    public String getId() {
        return id;
    }

    public String getRealCode() {
        return realCode;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public CancelGrouponView getCancelGrouponView() {
        return cancelGrouponView;
    }

    /**
     * Passes this row to its cancel view, which carries out the undo.
     */
    public void onClick() {
        cancelGrouponView.cancelUseGroupon(this);
    }
}
