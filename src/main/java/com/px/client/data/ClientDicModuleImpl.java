/*
 * Holds dictionary entries as code/content pairs grouped by an integer type, in a fixed table of
 * ten slots. updateDicData fills slots 1 to 9 from the data group's Dics when the group carries
 * them, and otherwise queries the DicClient for each of those types; slot 0 is not filled by this
 * class. listDic, haveDicData and getValue read the table, giving an empty array, false or the
 * input id when a type is out of range or not yet loaded.
 */
package com.px.client.data;

import com.chen.module.ModuleManager;
import com.px.client.DicClient;
import com.px.client.PxClient;
import com.px.client.db.IDic;
import com.px.client.module.ClientDicModule;
import com.px.db.PxSaveableArrayDataGroup;
import com.px.dic.Dic;
import com.px.dic.Dics;

import java.util.ArrayList;

public class ClientDicModuleImpl implements ClientDicModule {
	private static final String TAG = "ClientDicModuleImpl";
	private static final IDic[] EMPTY = new IDic[0];
	/**
	 * Indexed by dictionary type; slots stay null until updateDicData runs, and readers treat null
	 * the same as EMPTY.
	 */
	private final IDic[][] dics = new IDic[10][];

	@Override
	public IDic[] listDic(int dicType) {
		IDic[] ret = null;
		if (dicType >= 0 && dicType < dics.length) {
			ret = dics[dicType];
		}
		if (ret == null) {
			ret = EMPTY;
		}
		return ret;
	}

	@Override
	public boolean haveDicData(int dicType) {
		boolean have = false;
		if (dicType >= 0 && dicType < dics.length) {
			IDic[] dic = dics[dicType];
			if (dic != null && dic.length > 0) {
				have = true;
			}
		}
		return have;
	}

	private IDic[] loadDic(Dics dics, int type) {
		IDic[] result;
		ArrayList<Dic> mDics = dics.getDics(type);
		if (mDics != null && !mDics.isEmpty()) {
			int size = mDics.size();
			result = new IDic[size];
			for (int i=0; i<size; i++) {
				Dic dic = mDics.get(i);
				// A null Dic leaves a null slot at that index, so the result keeps the list's size
				// and order.
				if (dic != null) {
					result[i] = new IDic(dic.getCode(), dic.getContent());
				}
			}
		} else {
			result = EMPTY;
		}
		return result;
	}

	/**
	 * 读取PX_DATA数据包里的定义
	 * @param dataGroup 数据包数据
	 * @return 数据包里是否有字典数据
	 */
	private boolean readGroupData(PxSaveableArrayDataGroup dataGroup) {
		if(dataGroup != null) {
			Dics mDics = dataGroup.getDics();
			if(mDics != null) {
				// Every type from 1 to 9 is overwritten, so a type missing from the group's Dics
				// becomes EMPTY rather than keeping earlier data.
				for (int i = 1; i < 10; i++) {
					IDic[] mdic = loadDic(mDics, i);
					dics[i] = mdic;
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public void updateDicData(PxClient pc, PxSaveableArrayDataGroup dataGroup) {
		// The server fallback runs only when the group is null or carries no Dics.
		if(!readGroupData(dataGroup)) {
			DicClient dc = pc.getDicClient();
			for (int i = 1; i < 10; i++) {
				IDic[] mdic = loadDic(dc, i);
				dics[i] = mdic;
			}
		}
	}

	/**
	 * 服务器返回的列表每条记录占4个元素，前两个为编码和内容
	 */
	private IDic[] loadDic(DicClient dc, int type) {
		IDic[] dics;
		String[] ret = dc.list(type, 0, Integer.MAX_VALUE);
		// A reply with fewer than four elements holds no complete record and yields EMPTY.
		if(ret != null && ret.length >= 4) {
			// Elements short of a full record are dropped: 10 elements give 2 records read from
			// offsets 0 and 4, and elements 8 and 9 are ignored.
			int size = ret.length / 4;
			dics = new IDic[size];
			for (int i=0,off=0; i<size; i++,off+=4) {
				dics[i] = new IDic(ret[off], ret[off+1]);
			}
		} else {
			dics = EMPTY;
		}
		return dics;
	}

	@Override
	public int init(ModuleManager mm) {
		return 0;
	}

	@Override
	public void destroy(ModuleManager mm) {
	}

	@Override
	public String getType() {
		return "Dic";
	}

	@Override
	public String getName() {
		return "字典";
	}

	@Override
	public void setWrapModule(com.chen.module.Module wrapModule) {
	}

	@Override
	public void onAllModuleAdded() {
	}

	@Override
	public String getValue(int dicType, String id) {
		// When id is null, the type has no entries or no code matches, id itself is returned, so
		// callers get the raw code back.
		if(id != null) {
			IDic[] mDics = listDic(dicType);
			if(mDics != null) {
				for (int i = 0; i < mDics.length; i++) {
					IDic dic = mDics[i];
					if (id.equals(dic.getId()))
						return dic.getContent();
				}
			}
		}
		return id;
	}

}
