/*
 * Turns one ClientUser into a table row. The group names are resolved once at construction, and
 * loadDatas writes eight values through a StringArrayWriter in the column order of the user list.
 */
package com.px.more.view.user;

import com.chen.ui.TableLineData;
import com.chen.util.NumTool;
import com.chen.util.StringArrayWriter;
import com.px.client.ClientUser;
import com.px.client.module.ClientUserModule;
import com.px.usergroup.UserGroup;

public class UserData implements TableLineData{
	private static final String TAG="UserData";
	private final int index;
	private final ClientUser user;
	private final String groups;
	private final StringArrayWriter writer;

	public UserData(ClientUserModule userModule,ClientUser user,int index,StringArrayWriter writer) {
		super();
		this.user=user;
		this.index=index;
		this.writer=writer;
		// Group ids that findGroup cannot resolve are skipped, so ids for three groups with one
		// unknown give "A,B" with no gap. A null id array leaves groups empty.
		long[] mGroups=NumTool.stringToLongArray(user.getGroups());
		StringBuilder sb=new StringBuilder();
		if(mGroups!=null){
			for(int i=0;i<mGroups.length;i++){
				UserGroup g=userModule.findGroup(mGroups[i]);
				if(g!=null){
					if(sb.length()>0){
						sb.append(",");
					}
					sb.append(g.getName());
				}
			}
		}
		groups=sb.toString();
	}
	@Override
	public int getBackGroundColor() {
		return 0xaaffffff;
	}
	@Override
	public String[] loadDatas() {
		// The reset comes first because the same writer is handed to every row. The order below
		// must match the column titles.
		writer.reset();
		writer.writeInt(index);
		writer.writeUTF(user.getName());
		writer.writeUTF(user.getDisplayName());
		writer.writeUTF(user.getNumberId());
		writer.writeUTF(user.getSex());
		writer.writeUTF(user.getPhone());
		writer.writeUTF(groups);
		writer.writeUTF(user.getState());
		return writer.getArray();
	}
	
}
