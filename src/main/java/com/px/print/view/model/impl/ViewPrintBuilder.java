/*
 * Maps numeric print-type codes to model builders, builds a view model for a type, and compacts a
 * PrintModel's element list by joining adjacent text elements. getModel gets a builder from
 * getBuilder and builds with the option's value. It then calls calcId(0) and applies the option's
 * font overrides. mergeElement walks the element list once and keeps the last surviving element as
 * pre. Each string-like element either folds its text into pre, absorbs pre, or is kept. A model
 * element has its own inner PrintModel merged recursively.
 */
package com.px.print.view.model.impl;

import com.chen.util.ArrayTool;
import com.px.print.element.DrvStringElement;
import com.px.print.element.DrvVarStringElement;
import com.px.print.element.ModelElement;
import com.px.print.element.PrintElement;
import com.px.print.element.StringElement;
import com.px.print.element.VarStringElement;
import com.px.print.module.PrintModel;
import com.px.print.view.model.impl.datas.BasePrintModelBuilder;
import com.px.print.view.model.impl.datas.BillModel;
import com.px.print.view.model.impl.datas.CancelFoodFullModel;
import com.px.print.view.model.impl.datas.CancelFoodModel;
import com.px.print.view.model.impl.datas.CreditFreeModel;
import com.px.print.view.model.impl.datas.CreditStrikeModel;
import com.px.print.view.model.impl.datas.CreditTransferModel;
import com.px.print.view.model.impl.datas.DaySheetModel;
import com.px.print.view.model.impl.datas.DepositModel;
import com.px.print.view.model.impl.datas.FoodInfoLabelModel;
import com.px.print.view.model.impl.datas.GuestListModel;
import com.px.print.view.model.impl.datas.MergeOrderFoodModel;
import com.px.print.view.model.impl.datas.MergeTableModel;
import com.px.print.view.model.impl.datas.OutOrderModel;
import com.px.print.view.model.impl.datas.SingleOrderLabelModel;
import com.px.print.view.model.impl.datas.SingleOrderModel;
import com.px.print.view.model.impl.datas.SwitchDutyModel;
import com.px.print.view.model.impl.datas.SwitchFoodModel;
import com.px.print.view.model.impl.datas.SwitchTableModel;
import com.px.print.view.model.impl.datas.TableInfoLabelModel;
import com.px.print.view.model.impl.datas.TimeFoodSheetModel;
import com.px.print.view.model.impl.datas.UrgeFoodModel;
import com.px.print.view.model.impl.datas.UrgeTableModel;
import com.px.print.view.model.impl.datas.VipChargeModel;
import com.px.print.view.model.impl.datas.VipPayModel;

import java.util.ArrayList;

public class ViewPrintBuilder
{
    private static final String TAG = "ViewPrintBuilder";
    
    /**
     * Returns a fresh builder on each call, or null for any code not listed; 24, 29, 31, 33 and 35
     * are matched but also yield null. Codes 2, 3, 15 and 17 all use BillModel and differ only in
     * the type code and title string passed in.
     */
    public static BasePrintModelBuilder getBuilder(int type)
    {
        BasePrintModelBuilder builder = null;
        switch (type)
        {
            case 1:
                builder = new SwitchDutyModel();
                break;
            case 2:
                builder = new BillModel(type,"结账单");
                break;
            case 3:
                builder = new BillModel(type,"预结单");
                break;
            case 4:
                builder = new GuestListModel();
                break;
            case 5:
                builder = new MergeOrderFoodModel();
                break;
            case 6:
                builder = new SingleOrderModel();
                break;
            case 7:
                builder = new SwitchTableModel();
                break;
            case 8:
                builder = new MergeTableModel();
                break;
                
            case 10:
                builder = new UrgeTableModel();
                break;
            case 11:
                builder = new UrgeFoodModel();
                break;
            case 12:
                builder = new CancelFoodModel();
                break;
            case 13:
                builder = new VipChargeModel();
                break;
            case 14:
                builder = new VipPayModel();
                break;
            case 15:
                builder = new BillModel(type, "会员结账单");
                break;
            case 16:
                builder = new SwitchFoodModel();
                break;
            case 17:
                builder = new BillModel(type, "会员预结单");
                break;
            case 23:
                builder = new DaySheetModel();
                break;
            case 24:
            case 29:
            case 31:
            case 33:
            case 35:
                break;
            case 32:
                builder = new SingleOrderLabelModel();
                break;
            case 39:
                builder = new OutOrderModel();
                break;
            case 42:
                builder = new TimeFoodSheetModel();
                break;
            case 45:
                builder = new CreditStrikeModel();
                break;
            case 46:
                builder = new CreditFreeModel();
                break;
            case 47:
                builder = new CreditTransferModel();
                break;
            case 49:
                builder = new CancelFoodFullModel();
                break;
            case 52:
                builder = new FoodInfoLabelModel();
                break;
            case 53:
                builder = new TableInfoLabelModel();
                break;
            case 55:
                builder = new DepositModel();
                break;
        }
        return builder;
    }
    
    /**
     * Returns null when getBuilder has no builder for the type. option must be non-null whenever a
     * builder exists, since its value is read and its fonts are bound. bindModelFont matches
     * entries by element id, so it runs only after calcId(0).
     */
    public static ViewPrintModel getModel(int type,int pageSize,PrintModelBuildOption option)
    {
        BasePrintModelBuilder builder = getBuilder(type);
        ViewPrintModel ret = null;
        if (builder != null)
        {
            ret = builder.buildModel(pageSize, option.getOption());
            ret.calcId(0);
            option.bindModelFont(ret);
        }
        return ret;
    }
    
    /**
     * Returns 0 for exactly the codes that getBuilder maps to null.
     */
    public static long getDefaultOption(int type){
        BasePrintModelBuilder builder = getBuilder(type);
        return builder!=null?builder.getDefaultOption():0;
    }
    
    /**
     * Replaces pm's element list and returns the same pm; lists of zero or one element are left as
     * they are. The first element is always kept. Each later element is merged against pre, the
     * last element kept so far, and the returned element becomes the new pre. Merging changes the
     * content of kept elements, so the original objects are modified, not copied.
     */
    public static PrintModel mergeElement(PrintModel pm)
    {
        ArrayList<PrintElement> oldElements = pm.getElements();
        int size = oldElements.size();
        if (size > 1)
        {
            ArrayList<PrintElement> newElements = new ArrayList<>();
            PrintElement pre=oldElements.get(0);
            newElements.add(pre);
            for (int i = 1; i < size; i++)
            {
                pre = mergeElement(oldElements.get(i), pre, newElements);
            }
            pm.setElements(newElements);
        }
        return pm;
    }
    
    /**
     * Handles a type 2 element. It merges only when its offset is -1 and pre is type 1 or 2 with
     * the same info. A plain pre without '%' is removed and its text put in front of ve, which
     * takes pre's offset and is kept. A var pre instead takes ve's text and arg types, and ve is
     * dropped. Example: plain "Total: " followed by var "%s" becomes one var element "Total: %s".
     */
    private static PrintElement mergeVarStringElement(VarStringElement ve, PrintElement pre, ArrayList<PrintElement> newElements)
    {
        if (ve.getOffset() == -1)
        {
            int type = pre.getType();
            if (type == 1 || type == 2)
            {
                StringElement se = (StringElement) pre;
                if (isSameInfo(se, ve))
                {
                    // A plain pre whose text contains '%' falls through, and ve is then kept as a
                    // separate element after it.
                    if (type == 1&&!se.getContent().contains("%"))
                    {
                        newElements.remove(pre);
                        ve.setContent(se.getContent()+ve.getContent());
                        ve.setOffset(se.getOffset());
                    }
                    else
                    {
                        if (type == 2)
                        {
                            se.setContent(se.getContent()+ve.getContent());
                            VarStringElement preVar = (VarStringElement) pre;
                            // Arg types are concatenated with pre's first, in the same order as
                            // the two joined contents.
                            preVar.setArgTypes(ArrayTool.mergeArray(preVar.getArgTypes(), ve.getArgTypes()));
                            pre = preVar;
                            return pre;
                        }
                    }
                }
            }
        }
        newElements.add(ve);
        pre = ve;
        return pre;
    }

    /**
     * Handles a plain type 1 element. With offset -1 and the same info, its text is appended to a
     * plain pre unconditionally. It is appended to a var pre only when the text has no '%', so the
     * var content gains no '%' while its arg types stay the same.
     */
    private static PrintElement mergeStringElement(StringElement ve, PrintElement pre, ArrayList<PrintElement> newElements)
    {
        if (ve.getOffset() == -1)
        {
            int type = pre.getType();
            if (type == 2 || type == 1)
            {
                StringElement se = (StringElement) pre;
                if (isSameInfo(se, ve))
                {
                    if (type == 1)
                    {
                        se.setContent(se.getContent()+ve.getContent());
                        pre = se;
                        return pre;
                    }
                    else
                    {
                        if(!ve.getContent().contains("%")){
                            se.setContent(se.getContent()+ve.getContent());
                            pre = se;
                            return pre;
                        }
                    }
                }
            }
        }
        newElements.add(ve);
        pre = ve;
        return pre;
    }
    
    
    /**
     * Joining needs equal font width, font height, gravity, condition and option; any difference,
     * such as a font size change, starts a new element.
     */
    private static boolean isSameInfo(StringElement se, StringElement ve)
    {
        return se.getFontWidth() == ve.getFontWidth() && se.getFontHeight() == ve.getFontHeight()
                && se.getGravity() == ve.getGravity() && se.getCondition() == ve.getCondition()
                && se.getOption() == ve.getOption();
    }
    
    /**
     * Same comparison for the Drv family, types 13 and 14.
     */
    private static boolean isSameInfo(DrvStringElement se, DrvStringElement ve)
    {
        return se.getFontWidth() == ve.getFontWidth() && se.getFontHeight() == ve.getFontHeight()
                && se.getGravity() == ve.getGravity() && se.getCondition() == ve.getCondition()
                && se.getOption() == ve.getOption();
    }
    
    /**
     * Same rules as mergeStringElement for the Drv family, with 13 as the plain type and 14 as the
     * var type, as the casts show.
     */
    private static PrintElement mergeDrvStringElement(DrvStringElement ve, PrintElement pre, ArrayList<PrintElement> newElements)
    {
        if (ve.getOffset() == -1)
        {
            int type = pre.getType();
            if (type == 13 || type == 14)
            {
                DrvStringElement se = (DrvStringElement) pre;
                if (isSameInfo(se, ve))
                {
                    if (type == 13)
                    {
                        se.setContent(se.getContent()+ve.getContent());
                        pre = se;
                        return pre;
                    }
                    else
                    {
                        if(!ve.getContent().contains("%")){
                            se.setContent(se.getContent()+ve.getContent());
                            pre = se;
                            return pre;
                        }
                    }
                }
            }
        }
        newElements.add(ve);
        pre = ve;
        return pre;
    }
    
    /**
     * Mirrors mergeVarStringElement for types 13 and 14. A plain pre without '%' is absorbed into
     * ve; a var pre takes ve's text and arg types instead.
     */
    private static PrintElement mergeDrvVarStringElement(DrvVarStringElement ve, PrintElement pre, ArrayList<PrintElement> newElements){
        if (ve.getOffset() == -1)
        {
            int type = pre.getType();
            if (type == 13 || type == 14)
            {
                DrvStringElement se = (DrvStringElement) pre;
                if (isSameInfo(se, ve))
                {
                    if (type == 13&&!se.getContent().contains("%"))
                    {
                        // pre is the last entry added, so after this removal the add below puts
                        // ve, now holding both texts, in pre's place.
                        newElements.remove(pre);
                        ve.setContent(se.getContent()+ve.getContent());
                        ve.setOffset(se.getOffset());
                    }
                    else
                    {
                        if (type == 14)
                        {
                            se.setContent(se.getContent()+ve.getContent());
                            DrvVarStringElement preVar = (DrvVarStringElement)pre;
                            preVar.setArgTypes(ArrayTool.mergeArray(preVar.getArgTypes(), ve.getArgTypes()));
                            pre = preVar;
                            return pre;
                        }
                    }
                }
            }
        }
        newElements.add(ve);
        pre = ve;
        return pre;
    }
    

    /**
     * Dispatches on the element type and returns the element that becomes pre for the next step. A
     * type outside 1, 2, 13 and 14 is added unchanged. When it becomes pre, the next string
     * element fails the type check and cannot join across it.
     */
    private static PrintElement mergeElement(PrintElement pe, PrintElement pre, ArrayList<PrintElement> newElements)
    {
        switch (pe.getType())
        {
            case 2:
            {
                pe = mergeVarStringElement((VarStringElement) pe, pre, newElements);
            }
            break;
            case 1:
            {
                pe= mergeStringElement((StringElement) pe, pre, newElements);
            }
            break;
            case 13:
            {
                pe= mergeDrvStringElement((DrvStringElement) pe, pre, newElements);
            }
            break;
            case 14:
            {
                pe=mergeDrvVarStringElement((DrvVarStringElement)pe,pre,newElements);
            }
            break;
            // The inner model's list is compacted in place, so the returned PrintModel is not
            // needed; a null inner model is skipped.
            case 4:
            {
                ModelElement me=(ModelElement)pe;
                PrintModel pm = me.getPm();
                if(pm!=null){
                    mergeElement(pm);
                }
            }
            // the model element itself is kept as well
            default:
                newElements.add(pe);
        }
        return pe;
    }
}
