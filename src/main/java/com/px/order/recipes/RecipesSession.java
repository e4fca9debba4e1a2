/*
 * Session for a waiter acting from a menu device, named by a fixed prefix plus device id,
 * reporting fixed method code.
 */
package com.px.order.recipes;

import com.px.session.FakeSession;
import com.px.user.User;

public class RecipesSession
        extends FakeSession
{
    public RecipesSession(User muser, String devId)
    {
        super(muser, "电子菜谱-" + devId);
    }

    @Override
    public int getMethod()
    {
        return 65536;
    }

    private static final String TAG = "RecipesSession";

}
