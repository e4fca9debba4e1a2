package com.px.view.uis;

/**
 * 
 * 描述：确认取消监听 返回值 true 完成操作关闭dialog false 时Dialog 不会关闭
 */
public interface ConfirmListener {
	/**
	 * 方法描述：点击事件
	 * @param confirm true 确定 false 取消
	 */
	public boolean onClicked(boolean confirm);
}
