/*
 * Declares shout message handling: listing messages for a Session filtered by zero or more type
 * strings, changing a message's state with a remark, the shoutOpen int setting and an onBill hook
 * that takes a Table and a User.
 */
package com.px.module;

import com.chen.module.Module;
import com.px.Session;
import com.px.shout.ShoutMessage;
import com.px.table.Table;
import com.px.user.User;

import java.util.List;

public interface ShoutMessageModule extends Module {
    List<ShoutMessage> getMessageList(Session session, String... types);

    int modifyMessageState(long id, int state, String remark, String messageType);

    int getShoutOpen();

    void onBill(Table table, User user);

    void setShoutOpen(int shoutOpen);
}
