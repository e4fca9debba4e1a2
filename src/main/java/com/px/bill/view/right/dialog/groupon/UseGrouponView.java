/*
 * Shows the confirmation dialog for consuming a checked voucher code and carries out the
 * consumption. show builds the spaced-out code, a success row, a ticket-shaped info panel filled
 * by initInfo, and a confirm button. initInfo creates the NumInput that onClicked later reads, so
 * show must run first; run() lets the view be posted as a Runnable. On confirm, the use request
 * runs on a background thread; on success it closes the dialog and schedules a CancelGrouponView
 * with the result.
 */
package com.px.bill.view.right.dialog.groupon;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.awt.Graphics;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.shape.RectPainter;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.thread.ThreadTool;
import com.px.client.module.PxClientModuleManager;
import com.px.db.groupon.GrouponCheckResult;
import com.px.db.groupon.UseGrouponResult;
import com.px.pay.GrouponInfo;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.NumInput;

public class UseGrouponView implements ConfirmListener, ClickListener, Runnable {
	private static final String TAG = "UseGrouponView";
	private final IGrouponContext grouponContext;
	private final GrouponCheckResult checkResult;
	/**
	 * Set in show and closed by the worker thread after a successful use.
	 */
	private ConfirmDialogView dialog;
	/**
	 * Created in initInfo during show; it is null until then.
	 */
	private NumInput numInput;
	private final String couponCode;
	public UseGrouponView (IGrouponContext grouponContext, GrouponCheckResult result, String couponCode) {
		this.grouponContext=grouponContext;
		checkResult = result;
		this.couponCode = couponCode;
	}

	public void show () {
		Log.d(TAG, "show UseGrouponView %s", checkResult);
		
		final PxClientModuleManager context = grouponContext.getContext();
		UiBuilder ui=context.getUiBuilder();
		
		ILayout center=ui.newVerticalLineLayout();
		{
			ILayout line = ui.newFrameLayout();
			line.setBackGroundColor(0xFFECECEE);
			line.add(ui.newLabel(CodeEditFilter.addBlank(couponCode), ui.newScaleFont(26)), new LayoutParams(-1, -2).setGravity(16).setScaleMargins(ui, 20, 0, 20, 0));
			center.add(line.toJPanel(), new LayoutParams(ui, -1, 70));
		}
		
		{
			ILayout line = ui.newLineLayout();
			ILayout img = ui.newFrameLayout();
			img.setBackImageMode((byte) 1);
			img.setBackGroundImage("/img/bill/ok.png");
			
			line.add(img.toJPanel(), new LayoutParams(ui, 43, 43));
			line.add(ui.newScaleLabel("查询成功", new Color(0xFFF08914), 28), new LayoutParams(16).setScaleMargins(ui, 20, 0, 0, 0));
			
			center.add(line, new LayoutParams(1).setScaleMargins(ui, 0, 25, 0, 25));
		}
		
		// Notch diameter, border thickness, and how far below the vertical centre the notches and
		// dashed line sit.
		final int circleSize = ui.scaleFont(50), border = ui.scaleBorder(1), addY = ui.scaleFont(10);
		ILayout infoView = ui.newVerticalLineLayout();
		// Ticket-style border: half circles cut into both sides joined by a dashed line
		RectPainter br = new RectPainter (new Color(0xFFD2D2D7), border) {

			@Override
			public void paintChildren(Graphics gl, int width, int height) {
				if (width<=0||height<=0) {
					return;
				}
				super.paintChildren(gl, width, height);
				gl.setColor(getColor());
				gl.setAntiAlias(true);
				// Each notch is a half disc centred on a side edge. The left disc at x=-r spans
				// -90 to 90 degrees, so only its inner half shows; the right disc mirrors it from
				// 90 degrees.
				int r = circleSize/2;
				int y = height/2+addY;
				gl.fillArc(-r, y-r, circleSize, circleSize, -90, 180);
				gl.fillArc(width-r, y-r, circleSize, circleSize, 90, 180);
				// Clamped to at least 2, so the dashes have visible thickness and the white disc
				// below is smaller than the coloured one.
				int lineWidth=getWidth();
				if (lineWidth<2) {
					lineWidth=2;
				}
				
				int end = width-r;
				int splitY = y - lineWidth/2;
				// Each dash is 4 line widths long and repeats every 7. With lineWidth 2 that gives
				// 8 px dashes every 14 px, starting at r+4, and the last dash is cut at width-r.
				int mw = lineWidth*4;
				int addSize = lineWidth*7;
				for (int start=r+lineWidth*2;start<end;start+=addSize) {
					int bl=Math.min(end - start, mw);
					gl.fillRect(start, splitY, bl, lineWidth);
				}
				
				gl.setColor(Color.WHITE);
				
				// A white disc lineWidth smaller in diameter leaves only a thin coloured rim, so
				// each notch reads as an outlined cut-out.
				int csize = circleSize - lineWidth;
				r = csize/2;
				gl.fillArc(-r, y-r, csize, csize, -90, 180);
				gl.fillArc(width-r, y-r, csize, csize, 90, 180);
			}
			
		};
		infoView.setBorder(br);
		center.add(infoView.toJPanel(), new LayoutParams(ui, -1, 240));
		initInfo(ui, infoView, checkResult);
		
		ILayout main = ui.newFrameLayout();
		main.add(center.toJPanel(), new LayoutParams(ui, 540, -2).setGravity(17));
		
		dialog=new ConfirmDialogView(context.getMainViewModule(), "团购券验证", main.toJPanel()){

			@Override
			protected void addButtons(UiBuilder ui, ILayout mainView) {
				IView v=newButton(ui, "/img/pay_yes.png", "确认消费", ui.newScaleFont(24), Color.WHITE, 2);
				v.setId(2);
				v.setOnClickListener(this);
				mainView.add(v, new LayoutParams(ui, -1, 60).setScaleMargins(ui, 30, 0, 30, 0));
				mainView.add(ui.newScaleLabel("（只有确认消费后，才能真正消费，验证后不可撤销）", new Color(0xFFF08914), 14), new LayoutParams(1).setScaleMargins(ui, 0, 10, 0, 20));
			}
			
		};
		dialog.setHaveCloseButton(true).setHaveSplitLine(false);
		
		dialog.showScale(610, this);
	}
	
	@Override
	public boolean onClicked(boolean ok) {
		if (ok) {
			final PxClientModuleManager context = grouponContext.getContext();
			
			// Integer division truncates: any value below 1,000,000 gives a count of 0, which is
			// rejected below.
			final long count = numInput.getLongValue()/1000000;
			
			if (count<1) {
				context.getMainViewModule().showMessage("券消费张数需大于0！");
			}
			else {
				// The runnable returned by showWaiting is run once the request returns or throws,
				// before any message appears.
				final Runnable waitView = context.getMainViewModule().showWaiting(null, "券消费中...");
				ThreadTool.excute(new Runnable(){

					@Override
					public void run() {
						UseGrouponResult result=null;
						try {
							GrouponInfo grouponInfo=grouponContext.getGrouponInfo();
							result = context.getClientPayModule().getGrouponChecker().useGroupon(grouponInfo.getCheckType(), grouponContext.getGrouponCheckArg(), couponCode, (int)count, grouponContext.getBillId(), grouponContext.getEId(), grouponContext.getEName());
							Log.d(TAG, "result=%s", result);
						}
						catch (Throwable e) {
							Log.e(TAG, e);
						}
						waitView.run();
						if (result!=null) {
							if (!result.isSuccess()) {
								context.getMainViewModule().showMessage("券消费失败，" + result.getErrMsg());
							}
							else {
								dialog.close();
								// The follow-up view is posted through invokeLater rather than
								// built on this worker thread.
								context.getUiBuilder().invokeLater(new CancelGrouponView(grouponContext, result));
							}
						}
						else {
							context.getMainViewModule().showMessage("券消费失败，未知错误");
						}
					}
					
				});
			}
		}
		// Returns false on confirm, even after the zero-count message, and true otherwise.
		return !ok;
	}
	
	@Override
	public void onClick(IView view) {
	}

	@Override
	public void run() {
		show();
	}
	
	private void initInfo (UiBuilder ui, ILayout infoView, GrouponCheckResult grouponInfo) {
		ILayout up = ui.newVerticalLineLayout(), down = ui.newVerticalLineLayout();
		// Weights 13 and 11 give the upper part 13/24 of the panel height.
		infoView.add(up, new LayoutParams(-1, 0).setWeight(13));
		infoView.add(down, new LayoutParams(-1, 0).setWeight(11));
		Font smallFont = ui.newScaleFont(18);
		{
			ILayout line = ui.newLineLayout();
			line.add(ui.newLabel("当前有", smallFont), new LayoutParams(80).setScaleMargins(ui, 0,0,1,3));
			line.add(ui.newScaleLabel(String.valueOf(grouponInfo.getNum()), new Color(0xFFF08914), 24));
			line.add(ui.newLabel("张可消费的券，请选择张数", smallFont), new LayoutParams(80).setScaleMargins(ui, 1,0,0,3));
			up.add(line, new LayoutParams(1).setScaleMargins(ui, 0, 16, 0, 0));
			
			line = ui.newLineLayout();
			// With 5 vouchers available and a context maximum of 3, the input is preset to and
			// capped at 3. A minimum of 0 still allows a zero, which onClicked refuses.
			int maxNum = Math.min(grouponInfo.getNum(), grouponContext.getMaxNum());
			ITextField input =ui.newTextField();
			input.setText(String.valueOf(maxNum));
			input.setEmptyBackGround(true);
			input.setFont(ui.newScaleFont(38));
			input.setHorizontalAlignment(0);
			LayoutParams inputLayoutParams = new LayoutParams(ui, 80, 40).setGravity(16).setScaleMargins(ui, 20, 0, 20, 0);
			numInput = new NumInput(ui, input, inputLayoutParams, true, ui.scaleFont(40), 0,
					false);
			line.add(numInput.getView(), new LayoutParams().setScaleMargins(ui, 20, 0, 20, 0));
			numInput.setMinValue(0.0);
			numInput.setMaxValue(maxNum);
			
			up.add(line, new LayoutParams(1).setScaleMargins(ui, 0, 20, 0, 0));
		}
		Color downColor = new Color(0xFF9899A5);
		LayoutParams lp = new LayoutParams().setScaleMargins(ui, 30, 4, 30, 4);
		// The description line has a larger top margin than the price and expiry lines, which
		// share lp.
		down.add(newLabel(ui, smallFont, downColor, grouponInfo.getDesc()), new LayoutParams().setScaleMargins(ui, 30, 14, 30, 4));
		down.add(newLabel(ui, smallFont, downColor, "价格：￥" + NumTool.floatString(grouponInfo.getValue())), lp);
		down.add(newLabel(ui, smallFont, downColor, "到期时间：" + grouponInfo.getTime()), lp);
	}
	
	private IView newLabel (UiBuilder ui, Font font, Color downColor, String str) {
		ILabel ret = ui.newLabel(str, font);
		ret.setForeGround(downColor);
		return ret;
	}
}
