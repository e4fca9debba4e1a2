/*
 * Gates table and order operations behind numeric permission codes before passing them to the
 * order service. Each public method calls checkPermission with a fixed code. Only if the session's
 * user passes BaseHandler.checkPemission does it forward its arguments to the matching
 * OrderServiceModule method and return that result. On denial the service is not called and 10030
 * is reported: int methods return it, quickFinishFood also appends its text, prePrint sets it as
 * the error of a new result, and queryBill writes it to errCode.
 */
package com.px.wx.server;

import com.chen.util.IntRef;
import com.px.ErrManager;
import com.px.Session;
import com.px.food.OpFoodArg;
import com.px.module.OrderServiceModule;
import com.px.order.PrePrintArg;
import com.px.order.PrePrintResult;
import com.px.order.ServerOrder;
import com.px.session.BaseHandler;
import com.px.user.User;

/***
 * 权限检查包装类, 对TE的权限进行验证
 *
 */
public class TePermissionCheck {
	private final static String TAG = "TePermissionCheck";
	private final OrderServiceModule orderService;

	public TePermissionCheck(OrderServiceModule orderService) {
		this.orderService = orderService;
	}

	/**
	 * Returns false for a null session or a session with no user, so callers need no null checks
	 * of their own; otherwise the answer is whatever BaseHandler.checkPemission decides for that
	 * user and code.
	 */
	private boolean checkPermission(Session se, int permission) {
		if (se != null) {
			User user = se.getUser();
			if (user != null && BaseHandler.checkPemission(user, permission)) {
				return true;
			}
		}
		return false;
	}

	public int openTable(Session se, String tableName, int pepoleNum, String commissionNumberId, String[] opendId) {
		if (!this.checkPermission(se, 601)) {
			return 10030;
		}
		// Passes 0.0F and null for two service parameters that callers of this wrapper cannot set.
		return this.orderService.openTable(se, tableName, pepoleNum, commissionNumberId, 0.0F, null, opendId);
	}

	public int cancelTable(Session se, String tableName) {
		if (!this.checkPermission(se, 604)) {
			return 10030;
		}
		return this.orderService.cancelTable(se, tableName);
	}

	public int mergeTable(Session se, String srcTableName, String dstTableName) {
		if (!this.checkPermission(se, 603)) {
			return 10030;
		}
		return this.orderService.mergeTable(se, srcTableName, dstTableName);
	}

	public int switchTable(Session se, String srcTableName, String dstTableName) {
		if (!this.checkPermission(se, 602)) {
			return 10030;
		}
		return this.orderService.switchTable(se, srcTableName, dstTableName);
	}

	public int cleanTable(Session se, String tableName) {
		if (!this.checkPermission(se, 605)) {
			return 10030;
		}
		return this.orderService.cleanTable(se, tableName);
	}

	public int modifyTable(Session se, String tableName, int pepoleNum, String commissionNumberId) {
		if (!this.checkPermission(se, 1019)) {
			return 10030;
		}
		return this.orderService.modifyTable(se, tableName, pepoleNum, commissionNumberId);
	}

	public int finishFood(Session se, String tableName, boolean recoverAll, String recoverCommissionNumberId, float moneyDisRate) {
		// Code 1013 is also the one quickFinishFood checks, so a single grant allows both kinds of
		// finishing.
		if (!this.checkPermission(se, 1013)) {
			return 10030;
		}
		return this.orderService.finishFood(se, tableName, recoverAll, recoverCommissionNumberId, moneyDisRate);
	}

	/***
	 * 快速出餐单个出品
	 * 
	 * @param se
	 * @param commissionId
	 * @param moneyDisRate
	 * @param sb
	 *            错误信息
	 * @return
	 */
	public int quickFinishFood(Session se, int commissionId, float moneyDisRate, StringBuilder sb) {
		int rs = 10030;
		if (!this.checkPermission(se, 1013)) {
			// sb must be non-null on this path; the text comes from ErrManager for the same code
			// that is returned, so a caller can show either one.
			sb.append(ErrManager.getErrStr(10030));
			return 10030;
		} else {
			// Fixed values 0, "" and "" fill the service's extra parameters, and the same sb is
			// handed on to the service.
			rs = this.orderService.quickFinishFood(se, commissionId, moneyDisRate, 0, "", "", sb);
		}
		return rs;
	}

	/***
	 * 获取餐单信息
	 * 
	 * @param tableName
	 * @param se
	 * @param pconsumeInfo
	 * @return
	 */
	public int teBill(String tableName, Session se, float[] pconsumeInfo) {
		if (!this.checkPermission(se, 702)) {
			return 10030;
		}
		return this.orderService.teBill(tableName, se, pconsumeInfo);
	}

	public int teOrder(Session se, StringBuilder failFood, ServerOrder pServerOrder, float moneyDisRate) {
		if (!this.checkPermission(se, 607)) {
			return 10030;
		}
		return this.orderService.teOrder(se, failFood, pServerOrder, moneyDisRate);
	}

	public int urgeFood(Session se, int urgeType, String commissionNumberId, String eachUser, boolean all) {
		if (!this.checkPermission(se, 612)) {
			return 10030;
		}
		return this.orderService.urgeFood(se, urgeType, commissionNumberId, eachUser, all);
	}

	public int opFood(Session se, OpFoodArg opFoodArg) {
		// 选项4为退菜, 其余为点菜
		int permission = opFoodArg.getOption() == 4 ? 610 : 611;
		if (this.checkPermission(se, permission)) {
			return this.orderService.opFood(se, opFoodArg);
		}
		return 10030;
	}

	/***
	 * 预打印
	 * 
	 * @param arg
	 * @return
	 */
	public PrePrintResult prePrint(PrePrintArg arg) {
		PrePrintResult rs = null;
		// The session is taken from the argument itself, so arg must be non-null.
		if (this.checkPermission(arg.getSession(), 1017)) {
			rs = this.orderService.prePrint(arg);
		} else {
			// On denial the caller receives a new non-null result that carries only error 10030,
			// so it must check the error field rather than test for null.
			rs = new PrePrintResult();
			rs.setErr(10030);
		}
		return rs;
	}

	/***
	 * 修改点菜个数
	 * 
	 * @param se
	 * @param commissionNumberId
	 * @param detailId
	 * @param foodNum
	 *            为负数表示减个数
	 * @param byDetailId
	 *            true,通过detailId来修改,反之通过commissionNumberId
	 * @return
	 */
	public int modifyFoodNum(Session se, String commissionNumberId, String detailId,
			float foodNum, boolean byDetailId) {
		if (this.checkPermission(se, 613)) {
			return this.orderService.modifyFoodNum(se, commissionNumberId, detailId, foodNum, byDetailId);
		}
		return 10030;
	}

	/**
	 * 查询餐单
	 * 
	 * @param session
	 * @param tableName
	 *            桌台名称
	 * @param errCode
	 *            错误码
	 * @return
	 */
	public String queryBill(Session session, String tableName, IntRef errCode) {
		if (!this.checkPermission(session, 900)) {
			// errCode must be non-null; it is set before null is returned, so a caller reads
			// errCode to learn why no bill text came back.
			errCode.value = 10030;
			return null;
		}
		return this.orderService.queryBill(session, tableName, errCode);
	}
}
