package com.px.cloud.client;

/**
 * Answer of ServiceClient.uploadPayInfo: whether the cloud took the order, and the pay page to
 * show, if any.
 */
public class UploadPayInfoRet {
	private boolean success;
	private boolean showUrl;
	private String url;

	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean aSuccess) {
		this.success = aSuccess;
	}
	public boolean isShowUrl() {
		return showUrl;
	}
	public void setShowUrl(boolean aShowUrl) {
		this.showUrl = aShowUrl;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String aUrl) {
		this.url = aUrl;
	}
}
