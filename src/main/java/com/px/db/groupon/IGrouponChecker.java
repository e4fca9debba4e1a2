/*
 * Defines a checker that validates, redeems and cancels groupon codes per provider type, with
 * helpers supplied through setContext. Each call receives a property map; per-type length bounds
 * and canCancel describe the rules, and two key-name strings sit beside one provider type
 * constant.
 */
package com.px.db.groupon;

import java.util.Map;

public interface IGrouponChecker {

    String APP_AUTH_TOKEN = "appAuthToken";
    String SIGN_KEY = "signKey";

    int TYPE_MEITUAN = 0x001;

    void setContext(IGrouponContext context);

    boolean needCheck(int type);

    int getMinLength(int type);

    int getMaxLength(int type);

    boolean canCancel(int type);

    GrouponCheckResult checkGroupon(int type, Map<String, String> property, String grouponNumber);

    UseGrouponResult useGroupon(int type, Map<String, String> property, String orderId, int count,
                                String grouponNumber, String tuanId, String userId);

    GrouponResult cancelUseGroupon(int type, Map<String, String> property, String orderId,
                                   String grouponNumber, String tuanId, String userId);
}
