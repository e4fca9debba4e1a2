/*
 * Runs a dialog where the user picks a printer type and an interface (local driver or network),
 * and enters IP and port for network printers. The constructor sets the platform-specific
 * interface labels and attaches the shared config object. initView builds two button groups whose
 * listeners write each choice straight into configData, and shows the network fields only when the
 * network interface is chosen. The next button checks the input, finishes configData and hands
 * over to PrinterSetView. When an existing printer is being modified (realModify), its current
 * type, interface, IP and port preselect the controls.
 */
package com.px.print.view.dialog;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IImageButton;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.ISelectButton;
import com.chen.ui.LayoutParams;
import com.chen.ui.SelectButton;
import com.chen.ui.SelectButtonGroup;
import com.chen.ui.ValidateInput;
import com.chen.util.AndroidWrapTool;
import com.chen.util.StringTool;
import com.px.client.module.PxClientModuleManager;
import com.px.print.LogicPrint;
import com.px.print.PrintDetail;
import com.px.print.view.PrintStateMainView;
import com.px.print.view.PrinterConfigData;
import com.px.print.view.PrinterManageView;

/**
 * <p>
 * description: 选择打印机类型和接口类型的对话框
 */
public class PrinterSelectView extends PrinterManageView {
   private final static String TAG = "PrinterSelectView";

   /**
    * Port put into the port field when a new printer is set up, or when the stored printer's data
    * port is 0.
    */
   private final int               defaultPort = 9100;
   private final LogicPrint        logicPrint;
   private SelectButtonGroup       printerTypeGroup;
   private SelectButtonGroup       interfaceTypeGroup;
   private ILineLayout             netInput;
   private ValidateInput           ipInput;
   /**
    * IP of the printer being modified. It is captured in initView before the interface buttons are
    * built, and put back into the IP field each time the network interface is chosen.
    */
   private String                  oldIp;
   private ValidateInput           portInput;

   /**
    * Interface labels, rebuilt by each constructor for the current platform. Index 0 is the local
    * driver and index 1 is network, which the interface listener tests with selectAction == 1.
    */
   public static String[] PRINT_TYPES = null;

   public PrinterSelectView(PxClientModuleManager context, LogicPrint logicPrint,
                            PrintStateMainView printStateMainView) {
      super(context, logicPrint != null, null, printStateMainView);
      final String driver = "安卓驱动";
      if (context.getUiBuilder().isAndroid()) {
         PRINT_TYPES = new String[] { driver, "网络" };
      } else {
         PRINT_TYPES = new String[] { "windows驱动", "网络" };
      }
      this.logicPrint = logicPrint;
      // configData is PrinterConfigData.reader, not a new object. A new printer gets
      // setPrint(null), so no existing printer is attached to it.
      configData = PrinterConfigData.reader;
      configData.setPrint(!realModify ? null : logicPrint);

      originKeyEventDispatcher = context.getMainViewModule().getKeyEventDispatcher();
   }

   @Override
   public void initView() {
      view = ui.newFrameLayout();
      Font font = ui.newScaleFont(14);

      // Both groups override addButton so that it only links the button back to the group through
      // setGroup.
      printerTypeGroup = new SelectButtonGroup() {
         @Override
         public void addButton(ISelectButton button) {
            if (button != null) {
               button.setGroup(this);
            }
         }
      };
      interfaceTypeGroup = new SelectButtonGroup() {
         @Override
         public void addButton(ISelectButton button) {
            if (button != null) {
               button.setGroup(this);
            }
         }
      };

      printerTypeGroup.setSelectChangeListener(new SelectChangeListener() {
         @Override
         public void onSelectChange(int id, int selectAction) {
            configData.setPrinterType(selectAction);
         }
      });
      interfaceTypeGroup.setSelectChangeListener(new SelectChangeListener() {
         @Override
         public void onSelectChange(int id, int selectAction) {
            // Only selectAction 1, the network entry, counts as network. Any other value is
            // treated as driver.
            boolean net = selectAction == 1;
            configData.setInterfaceType(selectAction);
            configData.setNet(net);

            if (net) {
               if (StringTool.isNotEmpty(oldIp)) {
                  ipInput.setText(oldIp);
               }
            }

            // 0：可见，4：不可见
            netInput.setVisibility(net ? 0 : 4);
            ipInput.getInput().requestViewFocus();
            // The port field is reset on every interface change. When modifying, it takes the
            // stored data port, or 9100 if that is 0. For a new printer it is always 9100.
            portInput.setText(String.valueOf(
                  realModify ? logicPrint.getPrint().getDataPort() == 0 ? defaultPort : logicPrint.getPrint().getDataPort() :
                        defaultPort));
         }
      });

      // The listeners above use netInput, ipInput and portInput, which are created here before any
      // type button is built or selected.
      netInput = ui.newVerticalLineLayout();
      ipInput = new ValidateInput(ui, font, 20, ValidateInput.newTextField(ui, font), Color.BLACK);
      // The IP field accepts only the digits 0–9 and the dot.
      ipInput.getInput().setDigits(2,
            new char[] { '1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '.' });
      portInput = new ValidateInput(ui, font, 20, ValidateInput.newTextField(ui, font, 2), Color.BLACK);
      netInput.add(ui.newLabel("IP地址：", ui.newScaleFont(14)));
      netInput.add(ipInput.getView(), new LayoutParams(ui, 540, 40).setScaleMargins(ui, 0, 10, 0, 30));
      netInput.add(ui.newLabel("端口号：（默认9100，一般无需修改）", ui.newScaleFont(14)));
      netInput.add(portInput.getView(), new LayoutParams(ui, 540, 40).setScaleMargins(ui, 0, 10, 0, 0));
      // The network fields stay hidden until the network interface is selected.
      netInput.setVisibility(4);

      ILineLayout center = ui.newVerticalLineLayout();
      view.add(center, new LayoutParams(-1, -1).setScaleMargins(ui, 30, 20, 30, 20));

      center.add(getTitle("选择设备"), new LayoutParams(-1, -2).setScaleMargins(ui, 0, 0, 0, 20));
      center.add(ui.newLabel("选择打印机类型：", font));
      ILineLayout typeLine = ui.newLineLayout();
      for (int i = 0; i < PRINT_TYPE_STR.length; i++) {
         SelectButton button =
               new SelectButton(ui, new Color(-1209085), PRINT_TYPE_STR[i], i, -10594201, Color.WHITE, font, ui.scaleBorder(4));
         printerTypeGroup.addButton(button);

         // When modifying, the stored printer type is preselected. A new printer starts on the
         // first type.
         if (realModify && i == logicPrint.getPrinterType()) {
            button.setSelected(true);
         } else if (!realModify && i == 0) {
            button.setSelected(true);
         }

         typeLine.add(button.getView(), new LayoutParams(ui, 120, 40).setWeight(1).setScaleMargins(ui, 0, 0, 20, 0));
      }
      center.add(typeLine, new LayoutParams().setScaleMargins(ui, 0, 10, 0, 20));
      center.add(ui.newLabel("打印机接口类型：", font));

      ILineLayout interfaceLine = ui.newLineLayout();

      if (realModify) {
         oldIp = logicPrint.getPrint().getIp();
      }
      for (int i = 0; i < PRINT_TYPES.length; i++) {
         SelectButton button =
               new SelectButton(ui, new Color(-1209085), PRINT_TYPES[i], i, -10594201, Color.WHITE, font, ui.scaleBorder(4));
         interfaceTypeGroup.addButton(button);
         // When modifying, an IP starting with "ausb:" selects the driver entry (0). Otherwise
         // isDrv chooses driver (0) or network (1). A new printer starts on the driver entry.
         if (realModify && i == 0 && logicPrint.getPrint().getIp().startsWith("ausb:")) {
            button.setSelected(true);
         } else if (realModify && i == (logicPrint.getPrint().isDrv() ? 0 : 1) &&
               !logicPrint.getPrint().getIp().startsWith("ausb:")) {
            button.setSelected(true);
         } else if (!realModify && i == 0) {
            button.setSelected(true);
         }
         interfaceLine.add(button.getView(), new LayoutParams(ui, 120, 40).setWeight(1).setScaleMargins(ui, 0, 0, 20, 0));
      }
      center.add(interfaceLine, new LayoutParams().setScaleMargins(ui, 0, 10, 0, 20));
      center.add(netInput.toJPanel(), new LayoutParams(-1, -2));
      IImageButton nextButton = newMyImageButton("下一步", 999);
      center.add(nextButton.getView(), new LayoutParams(ui, 160, 50).setGravity(1).setScaleMargins(ui, 0, 110, 0, 0));
   }


   @Override
   public void onClick(IView view) {
      int action = view.getId();
      switch (action) {
         // 999 is the id given to the next button in initView.
         case 999: {
            onNextButtonClicked();
            break;
         }
         case -1: {
            close();
            break;
         }
      }
   }

   @Override
   public void onbacked() {
   }

   @Override
   public void onNextButtonClicked() {
      String[] printers = null;
      if (configData.isNet()) {
         String newIp = ipInput.getText();
         // An empty IP stops here with a toast, and the dialog stays open.
         if (StringTool.isEmpty(newIp)) {
            context.getMainViewModule().showToast("请正确填写打印机IP地址！");
            return;
         } else {
            configData.setIp(newIp);
         }
         // An empty port falls back to 9100. Any other text is parsed with Integer.parseInt.
         configData.setPort(StringTool.isEmpty(portInput.getText()) ? 9100 : Integer.parseInt(portInput.getText()));
      } else {
         // Driver mode needs at least one installed driver printer. That list is passed on to
         // PrinterSetView.
         printers = AndroidWrapTool.listDrivePrint(ui.getAndroidContext());
         if (printers == null || printers.length == 0) {
            context.getMainViewModule().showToast("本机尚未安装任何打印机驱动程序！");
            return;
         }
         // In driver mode the IP is kept from the existing printer when modifying, or cleared for
         // a new one.
         configData.setIp(realModify ? logicPrint.getPrint().getIp() : null);
      }
      // A new printer is named after its chosen type by indexing PRINT_TYPE_STR with the stored
      // printer type. A modified printer keeps its name.
      configData.setPrinterName(realModify ? logicPrint.getName() : PrintDetail.PRINT_TYPE_STR[configData.getPrinterType()]);
      // This dialog closes before PrinterSetView opens. printers stays null on the network path.
      context.getMainViewModule().closeDialog(getView());
      new PrinterSetView(context, this, configData, realModify, printStateMainView, printers).show();
   }
}
