/*
 * Adapts one DutyTime to a table row of three strings (name, start, end) and forwards the row's
 * add and remove actions to the owning DutyTimeSetView.
 */
package com.px.view.uis.set;

import com.chen.util.NumTool;
import com.px.duty.DutyTime;

public class DutyTimeData {
	private static final String TAG = "DutyTimeData";
	private final DutyTime dutyTime;
	private final DutyTimeSetView dutyTimeSetView;

	public DutyTimeData(DutyTime dutyTime, DutyTimeSetView dutyTimeSetView) {
		this.dutyTime = dutyTime;
		this.dutyTimeSetView = dutyTimeSetView;
	}

	// 时间以毫秒保存，界面上以分钟显示
	public String[] loadDatas() {
		// Integer division drops any remainder under a minute, e.g. 5,430,000 ms is shown as 90.
		return new String[] { dutyTime.getName(), String.valueOf(dutyTime.getStartTime() / 60000),
				String.valueOf(dutyTime.getEndTime() / 60000) };
	}

	public void saveDatas(String[] datas) {
		this.dutyTime.setName(datas[0]);
		// Minutes typed in become milliseconds, e.g. "90" is stored as 5,400,000.
		this.dutyTime.setStartTime(NumTool.atoi(datas[1]) * 60000);
		this.dutyTime.setEndTime(NumTool.atoi(datas[2]) * 60000);
	}

	public void onAdd() {
		this.dutyTimeSetView.onAdd(this);
	}

	public void onRemove() {
		this.dutyTimeSetView.onRemove(this);
	}

	public DutyTime getDutyTime() {
		return dutyTime;
	}
}
