/*
 * Select row that can host an editable text field. The second constructor puts a ValidateInput
 * into the row, wrapping a text field with tips and a 64-character limit. bindViewData hands that
 * input to editable items instead of painting them.
 */
package com.px.ui;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.CImage;
import com.chen.iui.ITextField;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.LengthEditFilter;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.px.view.uis.SelectItemData;

public class EditPaintSelectView extends PaintSelectView {
    private static final String TAG = EditPaintSelectView.class.getSimpleName();

    private final ValidateInput input ;

    public EditPaintSelectView(UiBuilder ui,Font font,Color normalBg,Color selectBg,CImage selectImg) {
        super(ui,font,normalBg,selectBg,selectImg);
        this.input = null ;
    }

    public EditPaintSelectView(UiBuilder ui,Font font,String tips) {
        super(ui);
        ITextField textView = ui.newTextField("",tips);
        textView.setEmptyBackGround(true);
        textView.setFont(font);
        input = new ValidateInput(ui,font,8,textView);
        input.setEditFilter(new LengthEditFilter(64));
        layout.add(input , new LayoutParams(-1,-1));
    }

    @Override
    public void bindViewData(SelectItemData info) {
        // data is set for every item before branching, so both paths keep the bound item, and an
        // editable item skips the painted rendering of the parent.
        data = info ;
        if(info instanceof EditSelectItemData) {
            ((EditSelectItemData) info).onBindInput(input);
        }else {
            super.bindViewData(info);
        }
    }
}
