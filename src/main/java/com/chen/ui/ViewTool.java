/*
 * Looks up child views by id under a parent IView and acts on each only when it has the expected
 * type. Static methods take the parent explicitly, and the instance methods forward to them with
 * the parent stored at construction or through setParent. A missing parent, an id that finds
 * nothing, or a view of the wrong type yields null, false or no action rather than an exception.
 * Text, check box and text field helpers test the found view itself. Combo boxes and image buttons
 * are found through the view's tag, and layout, page and line views through getRealLayout.
 */
package com.chen.ui;

import com.chen.awt.Color;
import com.chen.iui.ICheckBox;
import com.chen.iui.IImageButton;
import com.chen.iui.ILayout;
import com.chen.iui.ILineView;
import com.chen.iui.IPageView;
import com.chen.iui.ITextField;
import com.chen.iui.ITextView;
import com.chen.iui.IView;
import com.px.ui.CComboBox;

public class ViewTool {

	private static final String TAG = "ViewTool";
	/**
	 * Parent searched by every instance method. It is null after the no-argument constructor until
	 * setParent is called, and in that case each instance lookup returns null or false and each
	 * setter does nothing.
	 */
	private IView parent;
	
	
	public ViewTool() {
		
	}
	
	
	public ViewTool(IView parent) {
		this.parent = parent;
	}
	
	
	public void setParent(IView parent){
		this.parent = parent;
	}


    /**
     * The instance forwarders below read the current parent on each call, so they see any later
     * setParent call.
     */
    public void setText(int id, String value) {
        setText(parent, id, value);
    }

    public void setTextAndColor(int id, String value, Color color){
        setTextAndColor(parent, id, value, color);
    }

    public String getText(int id) {
        return getText(parent, id);
    }

    public boolean isChecked(int id) {
        return isChecked(parent, id);
    }

    public void setChecked(int id, boolean checked) {
        setChecked(parent, id, checked);
    }

    public void setBackGroundImage(int id, String img) {
        setBackGroundImage(parent, id, img);
    }

    public ITextField findTextField(int id){
        return findTextField(parent, id);
    }

    public ITextView findTextView(int id){
        return findTextView(parent, id);
    }

    public CComboBox findComboBox(int id){
        return findComboBox(parent, id);
    }

    public ILayout findLayout(int id){
        return findLayout(parent, id);
    }

    public IPageView findPageView(int id){
        return findPageView(parent, id);
    }

    public ILineView findLineView(int id){
        return findLineView(parent, id);
    }

    public IImageButton findImageButton(int id){
        return findImageButton(parent, id);
    }

    public LayoutParams findLayoutParams(int id){
        return findLayoutParams(parent, id);
    }

    public void setVisibility(int id, int visibility){
        setVisibility(parent, id, visibility);
    }

    public static void setText(IView parent, int id, String value) {
        if (parent != null) {
            IView v = parent.findViewByID(id);
            if (v != null) {
                // Views that are not an ITextView are left unchanged.
                if (v instanceof ITextView) {
                    ((ITextView) v).setText(value);
                }
            }
        }
    }

    /**
     * Instance method despite taking its own parent. It goes through findTextView, so it has the
     * same null and type checks, and it sets both text and color or neither.
     */
    public void setTextAndColor(IView parent, int id, String value, Color color) {
        ITextView textView = findTextView(parent, id);
        if (textView != null) {
            textView.setText(value);
            textView.setForeGround(color);
        }
    }

    public static String getText(IView parent, int id){
        if (parent != null) {
            IView v = parent.findViewByID(id);
            if (v != null) {
                if (v instanceof ITextView) {
                    return ((ITextView) v).getText();
                }
            }
        }
        // Also returned when the view exists but is not an ITextView, so null does not tell a
        // missing id apart from a wrong type.
        return null;
    }

    public static void setBackGroundImage(IView parent, int id, String img){
        if (parent != null) {
            IView v = parent.findViewByID(id);
            if (v != null) {
                if (v instanceof ILayout) {
                    ((ILayout) v).setBackGroundImage(img);
                }
            }
        }
    }

    public static ITextField findTextField(IView parent, int id){
        if (parent != null) {
            IView v = parent.findViewByID(id);
            if (v != null) {
                if (v instanceof ITextField) {
                    return (ITextField) v;
                }
            }
        }
        return null;
    }

    public static ITextView findTextView(IView parent, int id){
        if (parent != null) {
            IView v = parent.findViewByID(id);
            if (v != null) {
                if (v instanceof ITextView) {
                    return (ITextView) v;
                }
            }
        }
        return null;
    }

    public static boolean isChecked(IView parent, int id) {
        if (parent != null) {
            IView v = parent.findViewByID(id);
            if (v != null) {
                if (v instanceof ICheckBox) {
                    return ((ICheckBox) v).isChecked();
                }
            }
        }
        // False covers a missing parent, a missing view and a view that is not a check box alike.
        return false;
    }

    public static void setChecked(IView parent, int id, boolean checked) {
        if (parent != null) {
            IView v = parent.findViewByID(id);
            if (v != null) {
                if (v instanceof ICheckBox) {
                    ((ICheckBox) v).setChecked(checked);
                }
            }
        }
    }

    /**
     * The combo box is the tag object, not the view found by id; a null view gives a null tag and
     * so a null result.
     */
    public static CComboBox findComboBox(IView parent, int id){
        if (parent != null) {
            IView v = parent.findViewByID(id);
            Object tag = v != null ? v.getTag() : null;
            if (tag != null) {
                if (tag instanceof CComboBox) {
                    return (CComboBox) tag;
                }
            }
        }
        return null;
    }

    public static ILayout findLayout(IView parent, int id){
        if (parent != null) {
            IView v = parent.findViewByID(id);
            if (v != null) {
                // Returned without a type check, so the result is whatever getRealLayout gives,
                // null included.
                return v.getRealLayout();
            }
        }
        return null;
    }

    /**
     * Checks the real layout behind the view, not the view itself, against IPageView.
     */
    public static IPageView findPageView(IView parent, int id){
        if (parent != null) {
            IView v = parent.findViewByID(id);
            if (v != null) {
                ILayout layout = v.getRealLayout();
                if (layout != null) {
                    if (layout instanceof IPageView) {
                        return (IPageView) layout;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same lookup as findPageView, but for ILineView.
     */
    public static ILineView findLineView(IView parent, int id){
        if (parent != null) {
            IView v = parent.findViewByID(id);
            if (v != null) {
                ILayout layout = v.getRealLayout();
                if (layout != null) {
                    if (layout instanceof ILineView) {
                        return (ILineView) layout;
                    }
                }
            }
        }
        return null;
    }

    public static void setForGround(IView parent, int id, Color color){
        if (parent != null) {
            IView v = parent.findViewByID(id);
            if (v != null) {
                v.setForeGround(color);
            }
        }
    }

    /**
     * Applies to any view found, with no type check.
     */
    public static void setVisibility(IView parent, int id, int visibility){
        if (parent != null) {
            IView v = parent.findViewByID(id);
            if (v != null) {
                v.setVisibility(visibility);
            }
        }
    }

    /**
     * Like findComboBox, reads the button from the view's tag rather than the view.
     */
    public static IImageButton findImageButton(IView parent, int id){
        if (parent != null) {
            IView v = parent.findViewByID(id);
            if (v != null) {
                Object tag = v.getTag();
                if (tag != null && tag instanceof IImageButton) {
                    return (IImageButton) tag;
                }
            }
        }
        return null;
    }

    /**
     * Returns the found view's own layout params, or null when the parent or the view is missing.
     */
    public static LayoutParams findLayoutParams(IView parent, int id){
        if (parent != null) {
            IView v = parent.findViewByID(id);
            if (v != null) {
                return v.getLayoutParam();
            }
        }
        return null;
    }

}
