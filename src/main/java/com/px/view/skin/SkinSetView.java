/*
 * Runs a skin dialog with two tabs: a paged grid of recommended skins and a custom tab where the
 * user picks an image file. The background path in ClientLocalSet is captured at construction.
 * Skin clicks, picks and resets change it at once through SkinData.updateBackImage. When the
 * dialog closes, onClicked either restores the captured path or saves the local set. A chosen file
 * comes back through onFileChooseEnd, which stores it and posts run() via invokeLater to check it.
 * Each tab's content is built once and swapped into the shared down frame.
 */
package com.px.view.skin;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.awt.image.BufferedImage;
import com.chen.db.DB;
import com.chen.find.MultiFindFileTravoler;
import com.chen.iui.IFileChooser;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.PageViewData;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.FileChooserListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.PressButton;
import com.chen.util.AndroidWrapTool;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.client.db.ClientLocalSet;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageInfoView;
import com.px.view.uis.SimpleViewFactory;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 换肤
 */
public class SkinSetView implements ClickListener, ConfirmListener, FileChooserListener, Runnable{
	private static final String TAG = "SkinSetView";
	
	private final PxClientModuleManager context;
	/**
	 * Background path when the dialog opened; cancel restores it, and on Android selectImage keeps
	 * the temp file with this path.
	 */
	private final String oldBkImage;
	
	//菜单数据
	private static final int CMD_LOCAL = 1;
	private static final int CMD_USER  = 2;

	/**
	 * onClick dispatches all four CMD ids in one switch, so they must stay distinct.
	 */
	private static final int CMD_SELECT_IMG = 3;
	private static final int CMD_RESET  = 4;
	
	private final Color selectColor = new Color(0xFFFA8C00);
	private final Color normalColor = new Color(0xFF48465A);
	
	/**
	 * Highlighted tab label; null until show() clicks the local tab, so changeType then has no
	 * previous label to reset.
	 */
	private ILabel local, user, current;
	
	private IFrameLayout down;
	
	/**
	 * page, localView and userView are built on the first visit to their tab and reused
	 * afterwards.
	 */
	private PageViewData<SkinView, SkinData> page;
	private ILayout localView;
	private ILineLayout userView;
	
	private IFileChooser fileChooser;
	
	public SkinSetView(PxClientModuleManager context){
		this.context = context;
		
		ClientLocalSet localSet = context.getClientSetModule().getLocalSet();
		
		this.oldBkImage = localSet.getBkImagePath();
	}
	
	/**
	 * Builds the dialog with this as its ConfirmListener, then fakes a click on the local tab so
	 * the first tab is highlighted and filled; this needs local and down, which initView creates.
	 */
	public void show(){
		LayoutParams param = new LayoutParams(context.getUiBuilder(), 600, 515).setGravity(17);
		
		ConfirmDialogView dialog = new ConfirmDialogView(context.getMainViewModule(), "换　肤", initView());
		
		dialog.show(param, false, this);
		onClick(local);
	}
	
	//初始化页面
	protected ILayout initView(){
		UiBuilder ui = this.context.getUiBuilder();
		
		ILineLayout line = ui.newVerticalLineLayout();
		ILineLayout tab  = ui.newLineLayout();

		//label
		line.add(tab, new LayoutParams().setScaleMargins(ui, 30, 8, 0, 8));
		Font font = ui.newScaleFont(18);
		this.local = ui.newLabel("推荐皮肤", font);
		this.user  = ui.newLabel("自定义", font);
		
		this.local.setForeGround(selectColor);
		this.user.setForeGround(normalColor);

		this.local.setId(CMD_LOCAL);
		this.user.setId(CMD_USER);
		
		this.local.setOnClickListener(this);
		this.user.setOnClickListener(this);
		
		tab.add(this.local);
		tab.add(this.user, new LayoutParams().setScaleMargins(ui, 30, 0, 0, 0));
		
		this.down = ui.newFrameLayout();
		
		// Width -1 with height 0 and weight 1 lets the content frame take the space left under the
		// tab row.
		line.add(this.down, new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 30, 0, 30, 0));

		return line;
	}
	
	@Override
	public void onClick(IView view) {
		switch (view.getId()) {
		case CMD_LOCAL:
		case CMD_USER:
			this.changeType(view);
			break;
			
		case CMD_SELECT_IMG:
			this.selectImage();
			break;
			
		case CMD_RESET:
			this.resetImage();
			break;
			
		default:
			break;
		}
	}

	@Override
	public boolean onClicked(boolean selectOk) {
		ClientLocalSet localSet = this.context.getClientSetModule().getLocalSet();
		String newBkImage = localSet.getBkImagePath();
		
		if(!StringTool.equals(this.oldBkImage, newBkImage)){
			if(!selectOk){
				//取消
				localSet.setBkImagePath(this.oldBkImage);
				SkinData.updateBackImage(context, this.oldBkImage);
			}else{
				//确定
				this.context.getClientSetModule().setLocalSet(localSet);
			}			
		}
		
		this.context.checkLeak(this, "换肤界面");
		return true;
	}
	
	//显示推荐皮肤
	private void showLocal(){
		UiBuilder ui = this.context.getUiBuilder();
		
		boolean init = false;
		
		if(this.page == null){
			init = true;
			
			final Font font = ui.newScaleFont(12);
			final Color border = new Color(0xFF6666FF);
			this.page = PageViewData.newPageView(ui, new SimpleViewFactory<SkinView>(ui, 155, 100, 20, 20) {
				@Override
				public SkinView newView() {
					return new SkinView(ui, font, border);
				}
			});
			
			this.localView = ui.newFrameLayout();
			// The bottom margin is 56 when the page is paged and 20 otherwise, leaving room for
			// the PageInfoView added below.
			this.localView.add(this.page, new LayoutParams(-1, -1).setScaleMargins(ui, 0, 10, 0, this.page.isPageView()?56:20));
			
			if(this.page.isPageView()){
				PageInfoView pageInfoView = new PageInfoView(ui, this.page.getPageView(), true, true, null);
				this.page.setPageViewListener(pageInfoView);
				this.localView.add(pageInfoView.getView(), new LayoutParams().setGravity(85).setScaleMargins(ui, 0, 8, 0, 8));
			}
		}
		
		this.down.removeAll();
		this.down.add(this.localView, new LayoutParams(-1, -1));
		this.down.doLayout();
		
		if(init){
			List<SkinData> datas = null;
			
			if(ui.isAndroid()){
				datas = loadAndroidSkins();
			}else{
				datas = loadSkins();
			}
			
			this.page.setDatas(datas);
			this.page.notifyDataSetChanged();
		}
		
		this.down.repaint();
	}
	
	//显示自定义
	private void showUser(){
		UiBuilder ui = this.context.getUiBuilder();
		
		if(this.userView == null){
			this.userView = ui.newVerticalLineLayout();
			Font font = ui.newScaleFont(18);
			this.userView.add(ui.newLabel("温馨提示：", font));
			this.userView.add(ui.newLabel("1．建议自定义背景图片大小与屏幕分辨率一致", font));
			this.userView.add(ui.newLabel("2．图片格式支持JPG,JPEG,PNG,BMP", font));
			
			ILineLayout btns = ui.newLineLayout();
			btns.add(ui.newLabel("自定义背景图片", font), new LayoutParams(16).setMargins(0, 0, 10, 0));
			
			PressButton btn = new PressButton(ui, new Color(0xFFED8D03), "　选择图片　", CMD_SELECT_IMG);
			btn.setClickListener(this);
			
			PressButton btn2 = new PressButton(ui, new Color(0xFFED8D03), "　恢复默认　", CMD_RESET);
			btn2.setClickListener(this);
			
			btns.add(btn.getView(), new LayoutParams(-2, -1));
			btns.add(btn2.getView(), new LayoutParams(-2, -1).setScaleMargins(ui, 20, 0, 0, 0));
			this.userView.add(btns, new LayoutParams(-2, ui.scaleFont(50)).setScaleMargins(ui, 0, 25, 0, 0));
		}
		
		this.down.removeAll();
		this.down.add(this.userView, new LayoutParams(-1, -1).setScaleMargins(ui, 100, 30, 0, 0));
		this.down.doLayout();
		this.down.repaint();
	}
	
	//加载皮肤路径，本地使用
	private List<SkinData> loadSkins(){
		final String imgPath = "Skin";
		File dir = new File(imgPath);
		String[] ends = new String[]{".png", ".jpg", ".jpeg", ".bmp"};
		MultiFindFileTravoler findFileTravoler = new MultiFindFileTravoler(ends);
		findFileTravoler.travoFile(dir);
		
		List<File> files = findFileTravoler.getFiles();
		
		List<SkinData> datas = new ArrayList<SkinData>(64);
		
		for (int i = 0; i < files.size(); i++) {
			SkinData item = new SkinData(context, this.page, files.get(i));
			datas.add(item);
		}
		
		return datas;
	}
	
	//加载皮肤，android手机使用
	private List<SkinData> loadAndroidSkins(){
		final String[] imgs = new String[]{
				"绿色护眼1", "绿色护眼2", "绿色护眼3",
				"黑科技1", "黑科技2", "黑科技3",
				"商务系列1", "商务系列2", "商务系列3",
				"主题1", "主题2", "主题3"
		};
		
		List<SkinData> datas = new ArrayList<SkinData>(8);
		
		for (int i = 0; i < imgs.length; i++) {
			String img = imgs[i]+".jpg";
			SkinData item = new SkinData(context, this.page, img, i==0?"/img/di_small.jpg":"/Skin/"+img);
			datas.add(item);
		}
		
		return datas;
	}
	
	/**
	 * Clicking the active tab does nothing. Otherwise the old label goes back to normalColor and
	 * the new one is highlighted. Any view other than local shows the custom tab.
	 */
	private void changeType(IView view){
		if(view != this.current){
			if(this.current != null){
				this.current.setForeGround(this.normalColor);
			}
			
			this.current = (ILabel)view;
			this.current.setForeGround(this.selectColor);
			
			if(view == this.local){
				this.showLocal();
			}else{
				this.showUser();
			}
		}
	}
	
	/**
	 * Passes an empty path; like any change, onClicked keeps it or rolls it back.
	 */
	private void resetImage(){
		SkinData.updateBackImage(this.context, "");
	}
	
	/**
	 * Creates the chooser lazily and opens it at the directory saved under "Skin_lastDir" when the
	 * settings DB has one. On Android it first deletes old temp background files, then starts
	 * selection with this as listener.
	 */
	private void selectImage(){
		if(this.fileChooser == null){
			this.fileChooser = this.context.getUiBuilder().newFileChooser();
		}
		
		DB db = this.context.getClientSetModule().getSetDb();
		
		if(db != null){
			String lastDir = db.get("Skin_lastDir", null);
			
			if(lastDir != null){
				this.fileChooser.setCurrentDirectory(new File(lastDir));
			}
		}
		
		//清理掉旧的背景图文件
		if(this.context.getUiBuilder().isAndroid()){
			final String bkImage = this.oldBkImage;
			// Checks tmp_bk0.jpg through tmp_bk4.jpg. Files that are missing or match oldBkImage,
			// the background to restore on cancel, are left.
			for(int i=0; i<5; i++){
				File f = new File(this.context.getDbManager().getDBFilePath("tmp_bk"+i+".jpg"));
				if(f.isFile() && !bkImage.equals(f.getAbsolutePath())){
					Log.d(TAG, "del old bkImg %s", f.getAbsolutePath());
					f.delete();
				}
			}
		}
		
		this.fileChooser.selectFile(false, this);
	}

	@Override
	public void onFileChooseEnd(File file) {
		Log.d(TAG, "onFileChooseEnd file=%s", file);
		if(file != null){
			//选中背景图文件，保存
			this.mFile = file;
			this.context.getUiBuilder().invokeLater(this);
		}
	}
	
	/**
	 * Handoff between onFileChooseEnd and run(); holds the most recent pick.
	 */
	private File mFile;
	
	/**
	 * Saves the file's parent as the next start directory, then decodes the file. Any Throwable
	 * from opening or reading is logged and counts as invalid. Images must be wider and taller
	 * than 1 pixel, so a 1x1 image gets the toast.
	 */
	public void onSelecteFile(File f){
		DB db = this.context.getClientSetModule().getSetDb();
		
		if(f != null){
			if(db != null && f.getParentFile() != null){
				db.put("Skin_lastDir", f.getParentFile().getAbsolutePath());
				db.save();
			}
			
			BufferedImage bi = null;
			
			try{
				bi = AndroidWrapTool.read(new FileInputStream(f));
			}catch(Throwable e){
				Log.e(TAG, e);
			}
			
			if(bi != null && bi.getWidth() > 1 && bi.getHeight() > 1){
				SkinData.updateBackImage(this.context, f.getAbsolutePath());
			}else{
				this.context.getMainViewModule().showToast("所选文件不是有效的图片文件！");
			}
		}
	}

	@Override
	public void run() {
		this.onSelecteFile(this.mFile);
	}
}
