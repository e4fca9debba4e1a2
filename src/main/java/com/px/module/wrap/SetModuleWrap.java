/*
 * Forwards every SetModule call (settings, databases, logo, hotel details, IP filtering, version
 * records and change listeners) to a delegate set through setWrapModule. Each method reads the
 * delegate once and, when it is absent, answers null or false, or does nothing, instead of
 * throwing. Setters called before wiring are discarded rather than queued, so those values never
 * reach the delegate. Callers holding this object early must tolerate null databases and settings.
 */
package com.px.module.wrap;

import com.chen.db.DB;
import com.chen.iui.CImage;
import com.chen.module.ModuleWrap;
import com.chen.util.Crypt;
import com.px.RSet;
import com.px.client.IpFilter;
import com.px.cloud.db.LocalHotelInfo;
import com.px.db.CloudAccount;
import com.px.db.PrintTimeSet;
import com.px.db.VersionUpdateInfo;
import com.px.listener.SetChangeListener;
import com.px.module.SetModule;

public class SetModuleWrap extends ModuleWrap implements SetModule {
	/**
	 * Null until setWrapModule is called; every forwarding method below branches on it.
	 */
	private SetModule wrapModule = null;

	private SetModule getWrapModule() {
		return this.wrapModule;
	}

	/**
	 * Throws ClassCastException for a module that does not implement SetModule; null returns the
	 * wrapper to its defaults.
	 */
	public void setWrapModule(com.chen.module.Module wrapModule) {
		this.wrapModule = ((SetModule) wrapModule);
	}

	public void onAllModuleAdded() {
	}

	/**
	 * A listener added before wiring is not stored anywhere, so it hears no later changes even
	 * after the delegate is set; removeSetChangeListener below is likewise a no-op then.
	 */
	public void addSetChangeListener(SetChangeListener listener) {
		SetModule mmodule = getWrapModule();
		if (mmodule != null)
			mmodule.addSetChangeListener(listener);
	}

	/**
	 * Returns false without a delegate, so every IP is reported as failing the check until wiring.
	 */
	public boolean checkIp(String ip) {
		SetModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.checkIp(ip);
		}
		return false;
	}

	public String getAd() {
		SetModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.getAd();
		}
		return null;
	}

	public String getAddress() {
		SetModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.getAddress();
		}
		return null;
	}

	public CloudAccount getCloudAccount() {
		SetModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.getCloudAccount();
		}
		return null;
	}

	/**
	 * The key is passed straight through; without a delegate no Crypt is built and callers get
	 * null.
	 */
	public Crypt getCrypt(String orderDishKey) {
		SetModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.getCrypt(orderDishKey);
		}
		return null;
	}

	public String getCurrentPath() {
		SetModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.getCurrentPath();
		}
		return null;
	}

	/**
	 * Both getDB and getSDB return null without a delegate, so database callers must check before
	 * use.
	 */
	public DB getDB() {
		SetModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.getDB();
		}
		return null;
	}

	public String[] getHotelInfor() {
		SetModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.getHotelInfor();
		}
		return null;
	}

	public IpFilter getIpFilter() {
		SetModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.getIpFilter();
		}
		return null;
	}

	public byte[] getLogo() {
		SetModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.getLogo();
		}
		return null;
	}

	public CImage getLogoImage() {
		SetModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.getLogoImage();
		}
		return null;
	}

	public String getPhone() {
		SetModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.getPhone();
		}
		return null;
	}

	public PrintTimeSet getPtintSleepTime() {
		SetModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.getPtintSleepTime();
		}
		return null;
	}

	public String getRestaurantName() {
		SetModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.getRestaurantName();
		}
		return null;
	}

	public DB getSDB() {
		SetModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.getSDB();
		}
		return null;
	}

	public RSet getSet() {
		SetModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.getSet();
		}
		return null;
	}

	public String getTableQtTitle() {
		SetModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.getTableQtTitle();
		}
		return null;
	}

	/**
	 * The type string picks the record inside the delegate; without one, null comes back for every
	 * type.
	 */
	public VersionUpdateInfo getVersion(String type) {
		SetModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.getVersion(type);
		}
		return null;
	}

	public String getWeiXing() {
		SetModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.getWeiXing();
		}
		return null;
	}

	/**
	 * isAccountChange, isCanInBack and isJsonChange all read false without a delegate.
	 */
	public boolean isAccountChange() {
		SetModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.isAccountChange();
		}
		return false;
	}

	public boolean isCanInBack() {
		SetModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.isCanInBack();
		}
		return false;
	}

	public boolean isJsonChange() {
		SetModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.isJsonChange();
		}
		return false;
	}

	/**
	 * Null without a delegate, so no temporary id is produced.
	 */
	public String nextTempFoodId() {
		SetModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.nextTempFoodId();
		}
		return null;
	}

	public void removeSetChangeListener(SetChangeListener listener) {
		SetModule mmodule = getWrapModule();
		if (mmodule != null)
			mmodule.removeSetChangeListener(listener);
	}

	public void setCanInBack(boolean canInBack) {
		SetModule mmodule = getWrapModule();
		if (mmodule != null)
			mmodule.setCanInBack(canInBack);
	}

	public void setCloudAccount(CloudAccount cloudAccount) {
		SetModule mmodule = getWrapModule();
		if (mmodule != null)
			mmodule.setCloudAccount(cloudAccount);
	}

	/**
	 * Returns whatever the delegate returns for the new path. With no delegate it returns null and
	 * the path is not recorded.
	 */
	public String setCurrentPath(String path) {
		SetModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.setCurrentPath(path);
		}
		return null;
	}

	public void setIpFilter(IpFilter ipFilter) {
		SetModule mmodule = getWrapModule();
		if (mmodule != null)
			mmodule.setIpFilter(ipFilter);
	}

	public void setLogo(byte[] logobit) {
		SetModule mmodule = getWrapModule();
		if (mmodule != null)
			mmodule.setLogo(logobit);
	}

	public void setPhone(String phone) {
		SetModule mmodule = getWrapModule();
		if (mmodule != null)
			mmodule.setPhone(phone);
	}

	public void setPtintSleepTime(PrintTimeSet set) {
		SetModule mmodule = getWrapModule();
		if (mmodule != null)
			mmodule.setPtintSleepTime(set);
	}

	/**
	 * Without a delegate the RSet is dropped and getSet above keeps returning null.
	 */
	public void setSet(RSet set) {
		SetModule mmodule = getWrapModule();
		if (mmodule != null)
			mmodule.setSet(set);
	}

	public void setTableQtTitle(String tableQtTitle) {
		SetModule mmodule = getWrapModule();
		if (mmodule != null)
			mmodule.setTableQtTitle(tableQtTitle);
	}

	public void setVersion(String type, VersionUpdateInfo version) {
		SetModule mmodule = getWrapModule();
		if (mmodule != null)
			mmodule.setVersion(type, version);
	}

	public void setWeiXing(String weiXing) {
		SetModule mmodule = getWrapModule();
		if (mmodule != null)
			mmodule.setWeiXing(weiXing);
	}

	/**
	 * Returns false without a delegate, the same answer as an update the delegate reports as
	 * unsuccessful.
	 */
	public boolean updateHotelInfor(String[] hotelInfo) {
		SetModule mmodule = getWrapModule();
		if (mmodule != null) {
			return mmodule.updateHotelInfor(hotelInfo);
		}

		return false;
	}

	public void updateLocalHotelInfor(LocalHotelInfo hotelInfo) {
		SetModule mmodule = getWrapModule();
		if (mmodule != null)
			mmodule.updateLocalHotelInfor(hotelInfo);
	}

	public void updateSet() {
		SetModule mmodule = getWrapModule();
		if (mmodule != null)
			mmodule.updateSet();
	}
}
