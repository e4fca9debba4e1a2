/*
 * Loads and saves UserGroup records through FileAllSaveManager, using the encryption the set
 * module supplies for "UserGroup" and id type 2. When stored data is older than version 41, it
 * assigns permissions to groups whose names match the role table.
 */
package com.px.user;

import com.chen.util.ArrayTool;
import com.px.db.DataManager;
import com.px.db.FileAllSaveManager;
import com.px.module.PxModuleManager;
import com.px.usergroup.UserGroup;

import java.util.ArrayList;

public class FileUserGroupManager extends FileAllSaveManager<UserGroup> {

	private static final String TAG = "FileUserGroupManager";
	
	public FileUserGroupManager(PxModuleManager context, UserGroup reader, String path, DataManager<UserGroup> dataManager) {
		super(reader, path, true, context.getSetModule().getCrypt("UserGroup"), dataManager);
		super.setIdType(2);
	}

	@Override
	protected void versionChanged(int oldVersion, ArrayList<UserGroup> datas) {
		if (oldVersion < 41) {
			for (int i = 0; i < datas.size(); i++) {
				UserGroup ug = datas.get(i);
				int id = ArrayTool.find(UserGroupManager.ROLE_NAMES, ug.getName());
				if (id >= 0) {
					ug.setPermissions(UserGroupManager.permissions[id]);
				}
			}
			markSave();
		}
	}

}
