/*
 * Carries the settings used to build a print model: a long option value, a blank size and an array
 * of packed per-element font overrides. bindModelFont applies the stored overrides to a built
 * model by walking model, layout data, groups and elements recursively, including nested model
 * elements. The static getModifyFontCount and getFonts walk the same tree in the same order to
 * pack a model's changed elements back into such an array.
 */
package com.px.print.view.model.impl;

import com.chen.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

public class PrintModelBuildOption
{
    private static final String TAG = "PrintModelBuildOption";
    private long option=0;
    /**
     * Null means no overrides, and bindModelFont then does nothing. getFonts and setFonts hand out
     * and keep this array reference itself, so a caller's later edits to that array show here.
     */
    private long[] fonts=null;
    private int blankSize = 4;
    
    public int getBlankSize()
    {
        return blankSize;
    }

    public void setBlankSize(int blankSize)
    {
        this.blankSize = blankSize;
    }

    public long getOption(){
        return option;
    }
    
    public void setOption(long option){
        this.option = option;
    }
    
    public long[] getFonts()
    {
        return fonts;
    }

    public void setFonts(long[] fonts)
    {
        this.fonts = fonts;
    }

    /**
     * Folds the 64-bit option to 32 bits and mixes in the fonts array contents; blankSize is left
     * out, matching equals.
     */
    @Override
    public int hashCode()
    {
        int hash = 3;
        hash = 61 * hash + (int) (this.option ^ (this.option >>> 32));
        hash = 61 * hash + Arrays.hashCode(this.fonts);
        return hash;
    }

    /**
     * Equal when option matches and the fonts arrays hold the same values in the same order, or
     * are both null; blankSize is ignored, so options differing only there compare equal.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final PrintModelBuildOption other = (PrintModelBuildOption) obj;
        if (this.option != other.option)
        {
            return false;
        }
        if (!Arrays.equals(this.fonts, other.fonts))
        {
            return false;
        }
        return true;
    }
    
    /**
     * Copies the fonts array value by value, so later edits to the source's array do not reach
     * this one; a null array stays null.
     */
    public void copyInfo(PrintModelBuildOption printModelBuildOption){
        this.option = printModelBuildOption.getOption();
        this.blankSize = printModelBuildOption.getBlankSize();
        long[] fonts=printModelBuildOption.fonts;
        if(fonts!=null){
            long[] ofonts = new long[fonts.length];
            System.arraycopy(fonts, 0, ofonts, 0, fonts.length);
            fonts=ofonts;
        }
        this.fonts=fonts;
    }
    
    public void bindModelFont(ViewPrintModel model){
        bindModelFont(model,fonts);
    }
    
    /**
     * Stops at a null model or a null or empty array, so an option with no overrides leaves the
     * model untouched.
     */
    private static void bindModelFont(ViewPrintModel model,long[] fonts){
        if(model!=null&&fonts!=null&&fonts.length>0){
            ViewPrintData layout = model.getLayout();
            bindModelFont(layout,fonts);
        }
    }
    
    private static void bindModelFont(ViewPrintData layout,long[] fonts){
        if(layout.isLayout()){
            bindModelFont(layout.getGroup(),fonts);
        }else{
            bindModelFont(layout.getElement(),fonts);
        }
    }
    
    private static void bindModelFont(ViewPrintGroup group,long[] fonts){
        ArrayList<ViewPrintData> subs = group.getElements();
        if(subs!=null){
            for(int i=0;i<subs.size();i++){
                bindModelFont(subs.get(i),fonts);
            }
        }
    }
    
    /**
     * Nested model elements are walked like the top model, and elements with id 0 or below are
     * skipped. The first entry whose id matches wins and the loop returns; entries for other ids
     * are ignored. Either branch marks the element changed, which is what getFonts later selects
     * on.
     */
    private static void bindModelFont(ViewPrintElement element,long[] fonts){
        if(element.getType()==ViewPrintElement.TYPE_MODEL){
            bindModelFont(element.getModel(),fonts);
        }else{
            long id = element.getId();
            if (id > 0)
            {
                for (int i = 0; i < fonts.length; i++)
                {
                    long font = fonts[i];
                    // low 32 bits hold the element id plus the hidden flag, high 32 bits the font size
                    long pid = (font & 0xffffffffL)&(~0x1000000L);
                    if (id == pid)
                    {
                        // With the flag bit clear the element gets the stored size; with it set
                        // the element is hidden and its size is left as it was.
                        boolean show = ((font & 0x1000000L) == 0);
                        if (show)
                        {
                            int fsize = (int) ((font >> 32) & 0xffffffff);
                            element.setFontSize(fsize);
                            element.setChanged(true);
                            return;
                        }
                        else
                        {
                            element.setShow(false);
                            element.setChanged(true);
                            return;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Counts elements that are changed or hidden, walking the tree in the same order as getFonts;
     * a null model counts 0.
     */
    public static int getModifyFontCount(ViewPrintModel model){
        return model!=null?getModifyFontCount(model.getLayout()):0;
    }
    
    public static int getModifyFontCount(ViewPrintData data){
        int count = 0;
        if(data!=null){
            if(data.isLayout()){
                count+=getModifyFontCount(data.getGroup());
            }else{
                ViewPrintElement element = data.getElement();
                if(element.getType()==ViewPrintElement.TYPE_MODEL){
                    count+=getModifyFontCount(element.getModel());
                }else if(element.isChanged()||!element.isShow()){
                    count++;
                }
            }
        }
        return count;
    }
    
    public static int getModifyFontCount(ViewPrintGroup group){
        int count = 0;
        if(group!=null){
            ArrayList<ViewPrintData> subs = group.getElements();
            if(subs!=null){
                for(int i=0;i<subs.size();i++){
                    count+=getModifyFontCount(subs.get(i));
                }
            }
        }
        return count;
    }
    
    /**
     * Sizes the array from getModifyFontCount and then fills it from offset 0. Returns null when
     * nothing is counted, so callers must read null as "no overrides".
     */
    public static long[] getFonts(ViewPrintModel model){
        int count = getModifyFontCount(model);
        long[] ret = null;
        if(count>0){
            ret = new long[count];
            getFonts(model, ret, 0);
        }
        return ret;
    }
    
    /**
     * Returns the offset after the last entry written, so the recursive calls thread one running
     * position through the whole tree; a null model returns off unchanged.
     */
    public static int getFonts(ViewPrintModel model,long[] fonts,int off){
        return model!=null?getFonts(model.getLayout(), fonts, off):off;
    }
    
    public static int getFonts(ViewPrintData data,long[] fonts,int off){
        if(data!=null){
            if(data.isLayout()){
                off = getFonts(data.getGroup(), fonts,off);
            }else{
                ViewPrintElement element = data.getElement();
                if(element.getType()==ViewPrintElement.TYPE_MODEL){
                    off = getFonts(element.getModel(), fonts,off);
                }else if(element.isChanged()){
                    // Entries past the array's end are dropped rather than written, so the array
                    // sized by getFonts(model) is not overrun.
                    if(off<fonts.length){
                        // Example: element id 5 at size 24 packs to (24L << 32) | 5. A hidden
                        // element also gets bit 0x1000000, which bindModelFont masks off before
                        // comparing ids.
                        long p = (((long)element.getFontSize())<<32)|element.getId();
                        if(!element.isShow()){
                            p|=0x1000000L;
                        }
                        Log.d(TAG, "p=%d pid=%d id=%d font=%d off=%d", p,p&0xffffffffL,element.getId(),element.getFontSize(),off);
                        fonts[off++]=p;
                    }
                }
            }
        }
        return off;
    }
    
    public static int getFonts(ViewPrintGroup group,long[] fonts,int off){
        if(group!=null){
            ArrayList<ViewPrintData> subs = group.getElements();
            if(subs!=null){
                for(int i=0;i<subs.size();i++){
                    off = getFonts(subs.get(i), fonts,off);
                }
            }
        }
        return off;
    }

}
