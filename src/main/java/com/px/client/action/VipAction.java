/*
 * Registers the member (VIP) group of client actions with a caller-supplied PxMethodActionMap. The
 * group key is "VIP", the label is "会员" (member), and the caller's numeric code is passed through.
 * The labels split the entries into local ones ("本地"), such as ADD_VIP and MODIFY_VIP, and cloud
 * ones ("云") under the CLOUD_ prefix, which cover card types, recharge and its cancellation, loss
 * reporting, transfers and withdrawal.
 */
package com.px.client.action;

import com.chen.db.MethodAction;

/**
 * Stateless holder of one static registration method.
 */
public class VipAction {

    /**
     * Evaluates to "VipAction" from the class's simple name.
     */
    private static final String TAG = VipAction.class.getSimpleName();

    /**
     * The what code passes through unchanged, and a null map makes the addHandler call throw a
     * NullPointerException.
     */
    public static void addVip(int what,PxMethodActionMap map) {
        // CHECK_VIP and CHECK_VIP_MUL share one matching rule, member number or phone equal to the
        // id with a matching password. Their labels differ only in returning a single member
        // versus a list. FIND_VIPS applies the same id match without a password.
        map.addHandler(what, "VIP", "会员", new MethodAction[]{
                MethodAction.T("INFO", "获取会员信息"),
                MethodAction.T("UPDATE_PWD", "修改会员密码"),
                MethodAction.T("SEARCH", "搜索会员"),
                MethodAction.T("CHARGE", "充值"),
                MethodAction.T("LIST_CHARGE", "获取充值记录列表"),
                MethodAction.T("SIZE_CHARGE", "获取充值记录数量"),
                MethodAction.T("CHECK_VIP", "获取会员号或手机号等于id且密码符合的会员"),
                MethodAction.T("CHECK_VIP_MUL", "获取会员号或手机号等于id且密码符合的会员列表"),
                MethodAction.T("FIND_VIPS", "获取会员号或手机号等于id的会员"),
                MethodAction.T("COUNT_VIP", "获取会员数量"),
                MethodAction.T("LIST_VIP", "获取会员列表"),
                MethodAction.T("ADD_VIP", "本地添加会员"),
                MethodAction.T("MODIFY_VIP", "本地修改会员信息"),
                MethodAction.T("CLOUD_LIST_TYPE", "云获取会员卡类型列表"),
                MethodAction.T("CLOUD_ADD", "云添加会员"),
                MethodAction.T("CLOUD_RECHARGE", "云充值"),
                MethodAction.T("CLOUD_REPORT_LOSS", "云挂失/解挂"),
                MethodAction.T("CLOUD_TRANSFER_BALANCE", "云转账"),
                MethodAction.T("CLOUD_WITHDRAWAL", "云退卡"),
                MethodAction.T("CLOUD_LIST_UNUSE", "云获取未绑定会员卡列表"),
                MethodAction.T("CLOUD_SEARCH_VIP", "云查询指定条件的会员"),
                MethodAction.T("CLOUD_MODIFY_PWD", "云修改会员密码"),
                MethodAction.T("CLOUD_GET_RECHARGE_INFO", "云获取充值赠送规则"),
                MethodAction.T("CLOUD_MODIFY_INFO", "云修改会员信息"),
                MethodAction.T("CLOUD_LIST_UNUSE_BY_PID", "云获取指定id的未绑定会员卡列表"),
                MethodAction.T("CLOUD_RECHARGE_CANCEL", "云撤销充值"),
                MethodAction.T("CLOUD_GET_RECHARGE_CANCEL_INFO", "获取云撤销充值信息"),
                MethodAction.T("CLOUD_GET_VIP_INFO", "获取指定ID的会员信息")
        });


    }
}
