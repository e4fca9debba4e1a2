/*
 * Runs the floating toolbar for a selected element in the print-layout preview. It toggles bold,
 * picks one of three font sizes, and hides the element. show places the toolbar next to the
 * clicked label. setElement loads the element's bold flag and driver size into the buttons, and
 * button clicks write the new bold flag or size codes back to the element. Edits are spread to
 * sibling elements by group rules in process, deleteElement and changeElementGroupColor. Each
 * change refreshes the labels' fonts or visibility and sets haveChange. Closing the dialog in any
 * way calls run, which clears the selection highlight.
 */
package com.px.print.view.model;

import com.chen.awt.Color;
import com.chen.awt.Dimension;
import com.chen.awt.Font;
import com.chen.iui.CImage;
import com.chen.iui.IFrame;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.BaseMouseClickListener;
import com.chen.iui.listener.CMouseEvent;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.px.client.module.PxClientModuleManager;
import com.px.print.view.model.impl.ViewPrintData;
import com.px.print.view.model.impl.ViewPrintElement;
import com.px.print.view.model.impl.ViewPrintGroup;
import com.px.print.view.model.impl.ViewPrintSet;

import java.util.ArrayList;
import java.util.List;

public class FontOptionView implements ClickListener, Runnable {
   private static final String TAG = "FontOptionView";
   /**
    * Elements whose value is one of these strings get their font size and bold applied to every
    * element of their parent group.
    */
   private static final String[] SPECICAL_TYPES = { "点菜分单", "【点菜分单", "点菜整单", "【点菜整单" };
   /**
    * Preview types listed here hide the delete button. updateView tests them with
    * ArrayTool.findInt.
    */
   private static final int[] CAN_NOT_DELETE_TYPES = { 53, 52, };
   /**
    * Button ids. setFontSize relies on ID_SMALL, ID_MID and ID_BIG being consecutive from 2, so
    * that id minus 2 gives the index into fonts and the size code for onSelectItemChanged.
    */
   private static final int ID_BOLD = 1;
   private static final int ID_SMALL = 2;
   private static final int ID_MID = 3;
   private static final int ID_BIG = 4;
   private static final int ID_DEL = 5;
   private static final int ID_CLOSE = 6;
   private final PrintModelPreView preView;
   private final ILayout bold;
   private final ILayout smallFont;
   private final ILayout midFont;
   private final ILayout bigFont;
   private final ILayout delete;
   private final LayoutParams dialogLayoutParams = new LayoutParams();
   /**
    * Tag marker for the bold button. isBold compares by reference, so only this exact object
    * counts as checked.
    */
   private final Object checked = "ok";
   private final PxClientModuleManager context;
   private final UiBuilder ui;
   private final ViewPrintSet set;
   private ILayout view;
   /**
    * Set by updateInfo and deleteElement. It is cleared only through setHaveChange.
    */
   private boolean haveChange = false;
   private LabelClickListener labelClickListener;
   /**
    * Chooses the small driver size: 14 when true, 12 when false.
    */
   private boolean is58 = true;
   /**
    * Element being edited. It is null while setElement loads the buttons, so those updates do not
    * write back.
    */
   private ViewPrintElement element;
   private ILayout[] fonts;
   /**
    * Last applied button id. It starts at -1, so the first setFontSize call always applies.
    */
   private int mFontSize = -1;

   public FontOptionView(PxClientModuleManager context, UiBuilder ui, ViewPrintSet set,PrintModelPreView preView) {
      this.set = set;
      this.context = context;
      this.ui = ui;
      this.preView = preView;
      bold = newButton(ui, ID_BOLD, "粗", ui.newScaleFont(1, 18));
      smallFont = newButton(ui, ID_SMALL, "小", ui.newScaleFont(12));
      midFont = newButton(ui, ID_MID, "中", ui.newScaleFont(18));
      bigFont = newButton(ui, ID_BIG, "大", ui.newScaleFont(24));
      delete = newButton(ui, ID_DEL, "删", ui.newScaleFont(24));
      delete.setCursor(12);
      // While the pointer is over delete, the elements that would be hidden are painted white on
      // red. On exit they are painted black on white, and onSelect then reapplies the selection
      // highlight.
      delete.setMouseClickListener(new BaseMouseClickListener() {
         @Override
         public void mouseExited(CMouseEvent event) {
            changeElementGroupColor(Color.BLACK, Color.WHITE, 0);
            onSelect(element);
         }

         @Override
         public void mouseEntered(CMouseEvent event) {
            changeElementGroupColor(Color.WHITE, Color.RED, Color.RED.getRGB());
         }
      });

      initView();
   }

   private final Color selectedColor = new Color(-1013484);

   private void initView() {
      // fonts holds the size buttons in index order (small, mid, big) so that they line up with
      // the size code. Delete is appended only when canDelete is true. Its index 3 never matches,
      // so setFontSize only clears its image.
      fonts = canDelete ? new ILayout[] { smallFont, midFont, bigFont, delete } : new ILayout[] { smallFont, midFont, bigFont };
      int width = ui.scaleFont(48), height = ui.scaleFont(38);
      view = ui.newLineLayout();
      LayoutParams lp = new LayoutParams(width, height).setScaleMargins(ui, 1, 1, 1, 1);
      view.add(bold.toJPanel(), lp);
      view.add(smallFont.toJPanel(), lp);
      view.add(midFont.toJPanel(), lp);
      view.add(bigFont.toJPanel(), lp);
      if (canDelete) {
         view.add(delete.toJPanel(), lp);
      }
      // The close button has an empty label and a fixed width of 40 scaled units.
      view.add(newButton(ui, ID_CLOSE, "", ui.newScaleFont(12)), new LayoutParams(ui.scaleFont(40), height));
      view.setBackGroundImage("/img/print/back.png");
      view.setBackImageMode((byte) 1);
   }

   /**
    * Instance initializers run before the constructor body, so the constructor's initView sees
    * true. Only updateView changes this value.
    */
   private boolean canDelete = true;

   public void updateView() {
      // Recomputes canDelete for the preview's type, then rebuilds the toolbar from scratch so the
      // delete button appears or disappears.
      canDelete = ArrayTool.findInt(CAN_NOT_DELETE_TYPES, preView.getType()) < 0;
      view.removeAll();
      initView();
      view.doLayout();
   }

   private void changeElementGroupColor(Color forground, Color backGroud, int buttonColor) {
      delete.setBackGroundColor(buttonColor);
      ViewPrintGroup parent = element.getParent();
      // This grouping rule differs from process: every parent group except a vertical line is
      // treated as a whole here.
      if (parent == null || parent.getType() == ViewPrintGroup.TYPE_VERTICAL_LINE) {//元素不是分组的，则单独处理
         changeLableColor(element.getLabels(), forground, backGroud);
      } else {
         ArrayList<ViewPrintData> childs = parent.getElements();
         for (int i = 0; i < childs.size(); i++) {
            ViewPrintData child = childs.get(i);
            if (!child.isLayout()) {
               changeLableColor(child.getElement().getLabels(), forground, backGroud);
            }
         }
      }
   }

   private ILayout newButton(UiBuilder ui, int id, String text, Font font) {
      IFrameLayout ret = ui.newFrameLayout();
      ret.setId(id);
      ILabel label = ui.newLabel(text, font);
      ret.add(label, new LayoutParams(17));
      label.setForeGround(Color.WHITE);
      ret.setOnClickListener(this);
      ret.setBackGroundColor(0);
      return ret;
   }

   public IView getView() {
      return view.toJPanel();
   }

   /**
    * <p>是否加粗设置。</p>
    *
    * @return boolean
    */
   public boolean isBold() {
      return bold.getTag() == checked;
   }

   /**
    * <p>设置是否加粗。</p>
    *
    * @param bold boolean
    */
   public boolean setBold(boolean bold) {
      // Only the button's tag and image change. Elements are updated by the callers.
      this.bold.setTag(bold ? checked : null);
      updateButton(this.bold, bold);
      return bold;
   }

   private void updateButton(ILayout layout, boolean check) {
      if (check) {
         layout.setBackGroundImage("/img/print/selected.png");
      } else {
         layout.setBackGroundImage((CImage) null);
      }
   }


   public void setDrvSize(int drvSize) {
      int index;
      // For example, drvSize 18 on a 58 printer is above 14 and below 24, so it maps to ID_MID. 24
      // or more maps to ID_BIG.
      if (drvSize <= (is58 ? 14 : 12)) {
         index = ID_SMALL;
      } else if (drvSize < 24) {
         index = ID_MID;
      } else {
         index = ID_BIG;
      }
      setFontSize(index);
   }

   public void setElement(ViewPrintElement element) {
      Log.d(TAG, "click Element id = %d", element.getId());
      this.element = null;
      setBold(element.isBold());
      setDrvSize(element.getDrvWidth());//element 置空期间更新按钮状态，不会修改元素
      this.element = element;
   }

   private void updateInfo(ViewPrintElement e) {
      e.setChanged(true);
      haveChange = true;
      List<ILabel> labels = e.getLabels();
      if (labels != null && !labels.isEmpty()) {
         // The font is looked up from set using the element's updated settings. The preview is
         // notified only when the element has labels.
         Font font = set.getFont(e);
         for (int i = 0; i < labels.size(); i++) {
            ILabel label = labels.get(i);
            label.setFont(font);
         }
         preView.onFontChange();
      }
   }

   public void onSelectItemChanged(int fontSize) {
      final ViewPrintElement e = element;
      if (e != null) {
         final int drvSize;
         final int cmdWidth;
         final int cmdHeight;
         // Size code 2 (big) sets command width and height to 1 and driver size 24. Code 1 (mid)
         // sets command height 1, width 0 and driver size 18. Any other code (small) sets both to
         // 0 and driver size 14 or 12.
         switch (fontSize) {
            case 2: {
               cmdHeight = cmdWidth = 1;
               drvSize = 24;
               break;
            }
            case 1:
               cmdHeight = 1;
               cmdWidth = 0;
               drvSize = 18;
               break;
            default: {
               cmdHeight = cmdWidth = 0;
               drvSize = is58 ? 14 : 12;
               break;
            }
         }
         process(element, new ElementOp() {
            @Override
            public void process(ViewPrintElement element) {
               if (ArrayTool.findObj(SPECICAL_TYPES, element.getValue()) >= 0) {//点菜单类元素整组设置相同字号
                  ViewPrintGroup group = element.getParent();
                  if (group != null) {
                     ArrayList<ViewPrintData> datas = group.getElements();
                     if (datas != null) {
                        for (int i = 0; i < datas.size(); i++) {
                           ViewPrintElement subElement = datas.get(i).getElement();
                           if (subElement != null) {
                              subProcess(subElement);
                           }
                        }
                     }
                  }
               } else {
                  subProcess(element);
               }
            }

            private void subProcess(ViewPrintElement element) {
               element.setDrvWidth(drvSize);
               element.setDrvHeight(drvSize);
               element.setCmdWidth(cmdWidth);
               element.setCmdHeight(cmdHeight);
               updateInfo(element);
            }
         });
      }
   }

   public boolean isHaveChange() {
      return haveChange;
   }

   public void setHaveChange(boolean haveChange) {
      this.haveChange = haveChange;
   }

   public boolean is58() {
      return is58;
   }

   public void setIs58(boolean is58) {
      this.is58 = is58;
   }

   public void show(ILabel view, LabelClickListener labelClickListener) {
      this.labelClickListener = labelClickListener;
      IFrame frame = context.getMainViewModule().getFrame();
      IView dialog = getView();
      Dimension d = dialog.getExpectedSize();
      UiBuilder ui = context.getUiBuilder();
      // The left edge sits 10 scaled units left of the label, capped so the toolbar ends at least
      // 100 scaled units before the frame's right edge.
      dialogLayoutParams.leftMargin = Math.min(frame.getX(view) - ui.scaleFont(10), frame.getWidth() - d.width - ui.scaleFont(100));
      int y = frame.getY(view) + view.getHeight() + ui.scaleFont(8);
      // The toolbar goes 8 scaled units below the label if it fits in the frame. Otherwise it goes
      // above the label with a 3-unit gap.
      if (d.height + y < frame.getHeight()) {
         dialogLayoutParams.topMargin = y;
      } else {
         dialogLayoutParams.topMargin = frame.getY(view) - d.height - ui.scaleFont(3);
      }
      // Passing this as the close callback makes run execute when the dialog is closed.
      context.getMainViewModule().showDialog(dialog, dialogLayoutParams, true, false, this);
   }

   @Override
   public void run() {
      onUnSelect(element);//对话框被关闭。不管是怎么关闭的。都要显示元素被取消选中
   }

   private void setFontSize(int index) {
      if (mFontSize != index) {
         mFontSize = index;
         // For example, ID_MID (3) gives index 1, which highlights fonts[1] and sends size code 1.
         int fontSize = index - 2;
         for (int i = 0; i < fonts.length; i++) {
            updateButton(fonts[i], i == fontSize);
         }
         onSelectItemChanged(fontSize);
      }
   }


   @Override
   public void onClick(IView view) {
      Log.d(TAG, "onClick %d %s", view.getId(), view);
      // Any unknown id, like the size ids, goes to setFontSize.
      switch (view.getId()) {
         case ID_SMALL:
         case ID_MID:
         case ID_BIG:
         default: {
            setFontSize(view.getId());
            break;
         }
         case ID_DEL: {
            // With no break, deleting falls through to ID_CLOSE, so the toolbar closes after a
            // delete.
            deleteElement();
         }
         case ID_CLOSE: {
            context.getMainViewModule().closeDialog(getView());
            break;
         }
         case ID_BOLD: {
            onBoldChange();
            break;
         }
      }
   }

   private void deleteElement() {
      haveChange = true;
      // Uses the current element, so setElement must have been called first.
      ViewPrintGroup parent = element.getParent();
      if (parent == null || parent.getType() == ViewPrintGroup.TYPE_VERTICAL_LINE) {//元素不是分组的，则单独处理
         deleteElement.process(element);
      } else {
         ArrayList<ViewPrintData> childs = parent.getElements();
         for (int i = 0; i < childs.size(); i++) {
            ViewPrintData child = childs.get(i);
            if (!child.isLayout()) {
               deleteElement.process(child.getElement());
            }
         }
      }
      // The preview refreshes its fonts and model view once, after all hiding is done.
      preView.updateFonts();
      preView.updateModelView();
   }

   private void onBoldChange(ViewPrintElement element, boolean bold) {
      ViewPrintGroup group = element.getParent();
      if (group != null) {
         ArrayList<ViewPrintData> datas = group.getElements();
         if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
               ViewPrintElement subElement = datas.get(i).getElement();
               if (subElement != null) {
                  subElement.setBold(bold);
                  updateInfo(subElement);
               }
            }
         }
      }
   }

   private void onBoldChange() {
      final ViewPrintElement e = element;
      if (e != null) {
         final boolean mBold = setBold(!isBold());
         // For the listed order-slip values, bold is applied to every element in the parent group,
         // whatever the group type.
         if (ArrayTool.findObj(SPECICAL_TYPES, e.getValue()) >= 0) {
            onBoldChange(element, mBold);
         } else {
            process(element, new ElementOp() {
               @Override
               public void process(ViewPrintElement element) {
                  element.setBold(mBold);
                  updateInfo(element);
               }
            });
         }
      }
   }

   private void process(ViewPrintElement element, ElementOp op) {
      ViewPrintGroup parent = element.getParent();
      // Only a constant-line group spreads the operation to all its non-layout children. Any other
      // group, or none, affects just the given element.
      if (parent != null && parent.getType() == ViewPrintGroup.TYPE_CONST_LINE) {
         ArrayList<ViewPrintData> childs = parent.getElements();
         for (int i = 0; i < childs.size(); i++) {
            ViewPrintData child = childs.get(i);
            if (!child.isLayout()) {
               op.process(child.getElement());
            }
         }
      } else {//元素不是分组的，则单独处理
         op.process(element);
      }
   }

   /**
    * The selected look is white text on selectedColor. Unselected restores black text with
    * Color.NO as the background.
    */
   private final ElementOp onLabelSelect = new ElementOp() {
      @Override
      public void process(ViewPrintElement element) {
         changeLableColor(element.getLabels(), Color.WHITE, selectedColor);
      }
   };
   private final ElementOp onLabelUnSelect = new ElementOp() {
      @Override
      public void process(ViewPrintElement element) {
         changeLableColor(element.getLabels(), Color.BLACK, Color.NO);
      }
   };
   private final ElementOp deleteElement = new ElementOp() {
      @Override
      public void process(ViewPrintElement element) {
         // Deleting only hides the element and its labels and marks it changed. The element stays
         // in its group.
         element.setShow(false);
         element.setChanged(true);
         List<ILabel> labels = element.getLabels();
         if (labels != null && !labels.isEmpty()) {
            for (int i = 0; i < labels.size(); i++) {
               ILabel label = labels.get(i);
               if (label != null) {
                  label.setVisibility(4);
               }
            }
         }
      }
   };

   public void onClose() {
      context.getMainViewModule().closeDialog(getView());
   }

   private void changeLableColor(List<ILabel> labels, Color forground, Color backGround) {
      if (labels != null) {
         for (int i = 0; i < labels.size(); i++) {
            ILabel label = labels.get(i);
            label.setForeGround(forground);
            label.setBackGround(backGround);
         }
      }
   }

   public void onSelect(ViewPrintElement elements) {
      process(elements, onLabelSelect);
   }

   public void onUnSelect(ViewPrintElement elements) {
      process(elements, onLabelUnSelect);
      // labelClickListener comes from show, so onUnSelect expects show to have been called first.
      labelClickListener.setCurrent(null);
      // Only on Android is the preview repainted explicitly after the colors are reset.
      if (context.getUiBuilder().isAndroid()) {
         Log.d(TAG, "update preView");
         preView.repaint();
      }
   }

   interface ElementOp {
      public void process(ViewPrintElement elements);
   }
}
