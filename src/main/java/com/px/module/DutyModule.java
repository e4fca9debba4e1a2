/*
 * Module contract for duty shifts. A duty is started and ended for a session with opening and
 * closing amounts, fetched by ids, by user or by time range, exposed as a map, auto-ended and
 * modified.
 */
package com.px.module;

import com.chen.db.Manager;
import com.px.Session;
import com.px.duty.Duty;
import com.px.user.User;

import java.util.Map;

public interface DutyModule extends com.chen.module.Module
{
	Manager<Duty> getDutyManager();
	Duty  getLastLoginMainDuty();    //返回上个值班班次的信息
	String			 getDutyId( User user );
	String			 getAutoDutyId( User user );
	/**
	 * Opening amounts are doubles, while endDuty takes its closing amounts as floats.
	 */
	int				startDuty( Session session, String userName, String dutyId, double openCash, double openCredit );
	int				endDuty( Session session, String userName,
							   String dutyId, float closeCash, float closeCredit, float closeWx, String closeSafeBoxPieces, boolean isSafeBoxChanged );
	Duty	 		getDuty( long dutyId, long userId );
	Duty            getDuty( User user );
	Duty[]          listDuty( long startTime, long endTime );
	/**
	 * The map is keyed by String.
	 */
	Map<String, Duty>   getDutyMap();
	void	autoEndDuty( Duty duty );

	void modifyShiftDutyInfo( Duty duty );
}
