/*
 * Maps action codes for handler "163" to operations on the out-order module: accept, cancel,
 * request delivery, confirm delivery, list types, read and change settings, and bill. It also
 * overrides list and count. Every handler first calls checkPermission, with 2002 or 900, and
 * returns session.getRet() if that fails. Handlers that take an encoded argument decode it from
 * Base64 using the session's version and answer 10008 when decoding yields null. Each action
 * dispatched in subProcess replies under its own code plus one; for example, action 11 answers
 * with 12.
 */
package com.px.order.out;

import com.chen.message.MessageSender;
import com.chen.util.StringArrayList;
import com.px.Session;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.db.ListArg;
import com.px.module.PxModuleManager;
import com.px.order.OutOrderInfo;
import com.px.session.BaseHandler;

public class OutOrderHandler extends BaseHandler {
	private static final String TAG = "OutOrderHandler";

	public OutOrderHandler(PxModuleManager context) {
		super("163", context);
	}

	@Override
	protected int subProcess(Session session, MessageSender message, StringArrayList list, int action) {
		switch (action) {
		case 11:{
			return confirmOutOrder(session, message, list);
		}
		case 13:{
			return cancelOutOrder(session, message, list);
		}
		case 15:{
			return requestSend(session, message, list);
		}
		case 17:{
			return confirmSend(session, message, list);
		}
		case 19:{
			return getOutOrderTypes(session, message, list);
		}
		case 21:{
			return getOutSet(session, message, list);
		}
		case 23:{
			return modifyOutSet(session, message, list);
		}
		case 25:{
			return bill(session, message, list);
		}
		}
		return super.subProcess(session, message, list, action);
	}
	
	@Override
	protected int list(final Session session, final MessageSender message, StringArrayList list) {
		if (!checkPermission(session, message, 2002, list, 1)) {
			return session.getRet();
		}
		// list.get(1) holds the Base64-encoded ListArg, decoded with the session's version.
		ListArg arg = ListArg.READER.readBase64(list.get(1), session.getVersion());
		if (arg == null) {
			return message.sendMsg(10008);
		}
		// checkOutOrder(false) runs before the query, so the listing reflects whatever that check
		// updates.
		context.getOutOrderModule().checkOutOrder(false);
		OutOrderInfo[] infos = context.getOutOrderModule().list(arg);
		if (infos != null && infos.length > 0) {
			// A non-empty result is sent gzipped under reply 8. A null or empty result sends 8
			// followed by four zeros instead.
			return message.sendMsgWithDataGzip(8, infos, session.getVersion());
		}
		return message.sendMsg(8, 0, 0, 0, 0);
	}

	@Override
	protected int count(Session session, MessageSender message, StringArrayList list) {
		if (!checkPermission(session, message, 2002, list, 1)) {
			return session.getRet();
		}
		ListArg arg = ListArg.READER.readBase64(list.get(1), session.getVersion());
		if (arg == null) {
			return message.sendMsg(10008);
		}
		int count;
		//当option为-1，startTime为0，endTime为最大值时，直接返回缓存中的数量
		if(arg.getOption() == -1 && arg.getStartTime() == 0 && arg.getEndTime() == Long.MAX_VALUE){
			count = context.getOutOrderModule().size();
		}else{
			// Any other combination is counted by range and state, for example option 2 over the
			// full time range.
			count = context.getOutOrderModule().size(arg.getStartTime(), arg.getEndTime(), arg.getOption());
		}
		
		return message.sendMsg(10, count);
	}

	private int confirmOutOrder(Session session, MessageSender message, StringArrayList list) {
		if (!checkPermission(session, message, 2002, list, 1)) {
			return session.getRet();
		}
		String orderId = list.get(1);
		// The order id arrives as a plain string at index 1, with no Base64 decoding.
		CloudOpRet opRet = context.getOutOrderModule().confirmOutOrder(session, orderId);
		return message.sendMsg(12, opRet.toBase64(session.getVersion()));
	}

	private int cancelOutOrder(Session session, MessageSender message, StringArrayList list) {
		if (!checkPermission(session, message, 2002, list, 2)) {
			return session.getRet();
		}
		String orderId = list.get(1);
		// Cancelling takes two raw strings: the order id at index 1 and the reason text at index
		// 2.
		String cancelReason = list.get(2);
		CloudOpRet opRet = context.getOutOrderModule().cancelOutOrder(session, orderId, cancelReason);
		return message.sendMsg(14, opRet.toBase64(session.getVersion()));
	}

	private int getOutSet(Session session, MessageSender message, StringArrayList list) {
		if (!checkPermission(session, message, 900, list, 0)) {
			return session.getRet();
		}
		return message.sendMsg(22, context.getOutOrderModule().getSet().toBase64(session.getVersion()));
	}

	private int modifyOutSet(Session session, MessageSender message, StringArrayList list) {
		if (!checkPermission(session, message, 2002, list, 1)) {
			return session.getRet();
		}
		OutOrderSet set = OutOrderSet.READER.readBase64(list.get(1), session.getVersion());
		if (set == null) {
			return message.sendMsg(10008);
		}
		// The outcome of modifySet is not inspected, and reply 24 carries no data.
		context.getOutOrderModule().modifySet(session, set);
		return message.sendMsg(24);
	}

	private int requestSend(Session session, MessageSender message, StringArrayList list) {
		if (!checkPermission(session, message, 2002, list, 1)) {
			return session.getRet();
		}
		RequestSendArg sendArg = RequestSendArg.READER.readBase64(list.get(1), session.getVersion());
		if (sendArg == null) {
			return message.sendMsg(10008);
		}
		// The decoded RequestSendArg is passed to the module with the caller's session, and the
		// resulting SendRequestRet is returned Base64-encoded.
		SendRequestRet sendRet = context.getOutOrderModule().requestSend(session, sendArg);
		return message.sendMsg(16, sendRet.toBase64(session.getVersion()));
	}

	private int confirmSend(Session session, MessageSender message, StringArrayList list) {
		if (!checkPermission(session, message, 2002, list, 1)) {
			return session.getRet();
		}
		ConfirmSender confirmArg = ConfirmSender.READER.readBase64(list.get(1), session.getVersion());
		if (confirmArg == null) {
			return message.sendMsg(10008);
		}
		CloudOpRet opRet = this.context.getOutOrderModule().confirmSend(session, confirmArg);
		return message.sendMsg(18, opRet.toBase64(session.getVersion()));
	}

	private int getOutOrderTypes(Session session, MessageSender message, StringArrayList list) {
		if (!checkPermission(session, message, 900, list, 0)) {
			return session.getRet();
		}
		OutOrderType[] types = context.getOutOrderModule().listType();
		if (types != null && types.length > 0) {
			return message.sendMsgWithDataGzip(20, types, session.getVersion());
		}
		// When there are no types, the reply is 20 followed by four zeros, the same empty form
		// list uses.
		return message.sendMsg(20, 0, 0, 0, 0);
	}
	
	private int bill(Session session, MessageSender message, StringArrayList list) {
		if (!checkPermission(session, message, 2002, list, 2)) {
			return session.getRet();
		}
		String orderId = list.get(1);
		String payMethodId = list.get(2);
		// The order id and pay method id arrive as plain strings at indexes 1 and 2.
		CloudOpRet opRet = context.getOutOrderModule().billOutOrder(session, orderId, payMethodId);
		return message.sendMsg(26, opRet.toBase64(session.getVersion()));
	}
}
