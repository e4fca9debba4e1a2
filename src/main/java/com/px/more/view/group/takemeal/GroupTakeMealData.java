/*
 * Turns one GroupTakeMeal into a row of strings through the StringArrayWriter passed in. loadDatas
 * resets the writer, writes seven fields in a fixed order and returns the writer's array. The
 * state text comes from getStateInfoByState, which for the used-code state also stores the text
 * back into the meal.
 */
package com.px.more.view.group.takemeal;

import com.chen.util.NumTool;
import com.chen.util.StringArrayWriter;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.client.module.PxClientModuleManager;
import com.px.group.takemeal.GroupTakeMeal;

public class GroupTakeMealData {

	private static final String TAG = "GroupTakeMealData";

	private final PxClientModuleManager context;
	private final GroupTakeMeal groupTakeMeal;
	private final StringArrayWriter writer;

	public GroupTakeMealData(PxClientModuleManager context, boolean chain, GroupTakeMealMainView groupTakeMealView, GroupTakeMeal groupTakeMeal, int index, StringArrayWriter writer) {
		this.context = context;
		this.groupTakeMeal = groupTakeMeal;
		this.writer = writer;
	}

	public PxClientModuleManager getContext() {
		return context;
	}

	public GroupTakeMeal getGroupTakeMeal() {
		return groupTakeMeal;
	}

	/**
	 * Resetting first keeps values from an earlier call out of the array. Callers index the fields
	 * by this order: label, empty string, schedule, order time, finish time, main wx id, state
	 * text.
	 */
	public String[] loadDatas() {
		writer.reset();
		writer.writeUTF(getSnackStr());
		writer.writeUTF("");
		writer.writeUTF(groupTakeMeal.getmealSchedule());
		writer.writeLong(groupTakeMeal.getOrderTime());
		writer.writeLong(groupTakeMeal.getFinishTime());
		writer.writeUTF(groupTakeMeal.getMainWxId());
		writer.writeUTF(getStateInfoByState(groupTakeMeal));
		return writer.getArray();
	}

	/**
	 * In snack mode the serial id, formatted by NumTool.getID with width 4, is used in place of
	 * the table name; an empty or null serial id is passed through unformatted.
	 */
	private String getSnackStr() {
		String serialId = groupTakeMeal.getSerialId();
		if (StringTool.isNotEmpty(serialId)) {
			serialId = NumTool.getID(serialId, 4);
		}
		return context.getClientSetModule().getRSet().isSnack() ? serialId : groupTakeMeal.getTableName();
	}

	/**
	 * State 3 gives the failure text plus the stored info, state 2 gives the success text, and
	 * state 5 gives the used-code message. Every other state gives an empty string.
	 */
	public String getStateInfoByState(GroupTakeMeal groupTakeMeal) {
		StringBuilder stateBuffer = new StringBuilder();
		int state = groupTakeMeal.getState();
		if (state == 3) {
			stateBuffer.append("失败").append(":");
			stateBuffer.append(groupTakeMeal.getStateInfo());
		} else if (state == 2) {
			stateBuffer.append("成功");
		} else if (state == 5) {
			String usedString = getUsedTakeMealStr();
			groupTakeMeal.setStateInfo(usedString);
			return usedString;
		}

		return stateBuffer.toString();
	}

	/**
	 * A meal time of 0 yields an empty string, which state 5 then stores as the meal's state info.
	 */
	private String getUsedTakeMealStr() {
		long mealtime = groupTakeMeal.getMealTime();
		if (mealtime == 0) {
			return "";
		}

		String ordertimeStr = TimeTool.time2(mealtime);

		String date = TimeTool.parseDate(ordertimeStr);
		String time = TimeTool.time5(mealtime);
		return "失败:该码已于" + date + " " + time + "被使用。";
	}
}
