/*
 * Handles requests for discounts and service charges under the handler code "145". subProcess
 * sends the service-charge actions to private methods and leaves everything else to BaseHandler,
 * which is expected to call the overridden add, del, modify, count and list. Each operation first
 * calls checkPermission; on refusal it returns the session's stored result. Otherwise it calls
 * PayModule, turns a zero result into an action-specific reply code, and sends that code back.
 * Discount details come from the client as a Base64 block of length-prefixed records, and discount
 * lists go back compressed and encrypted.
 */
package com.px.pay;

import com.chen.message.MessageSender;
import com.chen.util.AccessOut;
import com.chen.util.Gzip;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.chen.util.StringArrayList;
import com.px.Session;
import com.px.module.PayModule;
import com.px.module.PxModuleManager;
import com.px.session.BaseHandler;

import java.util.ArrayList;

public class DisCountHandler extends BaseHandler {
	private final static String TAG = "DisCountHandler";
	private final PayModule payModule;

	public DisCountHandler(PxModuleManager context) {
		super("145", context);
		payModule = context.getPayModule();
	}
	
	@Override
	protected int subProcess(Session ci, MessageSender message, StringArrayList readBuf,
			int action) {
		int ret = 0;
		// Actions 11 to 19 are the service-charge operations; any other action, including the
		// discount operations, falls through to the base class.
		switch (action) {
		case 11:
			ret = this.countServiceCharge(ci, message, readBuf);
			break;
		case 13:
			ret = this.listServiceCharge(ci, message, readBuf);
			break;
		case 15:
			ret = this.addServiceCharge(ci, message, readBuf);
			break;
		case 17:
			ret = this.removeServiceCharge(ci, message, readBuf);
			break;
		case 19:
			ret = this.modifyServiceCharge(ci, message, readBuf);
			break;
		default:
			ret = super.subProcess(ci, message, readBuf, action);
			break;
		}
		return ret;
	}

	@Override
	protected int del(Session ci, MessageSender message, StringArrayList readBuf) {
		final int ret;
		if (!this.checkPermission(ci, message, 402,
				readBuf, 1)) {
			ret = ci.getRet();
		} else {
			String id = readBuf.get(1);
			int code = this.payModule.removeDiscount(id);
			// A zero result from the module is replaced by the reply code 4, while a non-zero
			// result is sent back unchanged as the error code.
			if (code == 0) {
				code = 4;
			}
			ret = message.sendMsg(code);
		}
		return ret;
	}
	
	/**
	 * Reading starts at buffer index 1 and then follows a fixed field order; the id comes first
	 * only when modifying, so add and modify requests differ by that one leading field.
	 */
	private DisCount readDiscount(StringArrayList readBuf, boolean isModify) {
		readBuf.startRead(1);
		DisCount dc = new DisCount();
		if (isModify) {
			dc.setId(readBuf.readUTF());;
		}
		dc.setName(readBuf.readUTF());
		dc.setType(readBuf.readInt());
		dc.setStartTime(readBuf.readLong());
		dc.setEndTime(readBuf.readLong());
		dc.setMemo(readBuf.readUTF());
		dc.setState(readBuf.readInt());
		// Details arrive as one Base64 string, and a bad string gives null details rather than
		// failing the whole request.
		dc.setDetails(this.base64ToDetail(readBuf.readUTF()));
		dc.setPermission(readBuf.readInt());
		return dc;
	}
	
	@Override
	protected int modify(Session ci, MessageSender message, StringArrayList readBuf) {
		final int ret;
		if (!this.checkPermission(ci, message, 402,
				readBuf, 8)) {
			ret = ci.getRet();
		} else {
			DisCount dc = this.readDiscount(readBuf, true);
			int code = this.payModule.modifyDiscount(dc);
			if (code == 0) {
				code = 6;
			}
			ret = message.sendMsg(code);
		}
		return ret;
	}

	@Override
	protected int count(Session ci, MessageSender message, StringArrayList readBuf) {
		final int ret;
		if (!this.checkPermission(ci, message, 900, readBuf, 0)) {
			ret = ci.getRet();
		} else {
			int count = this.payModule.countDiscount();
			ret = message.sendMsg(10, count);
		}
		return ret;
	}
	
	/**
	 * The decoded layout is an int count followed by that many detail records. A count of zero or
	 * less gives null, not an empty array. If a record fails to read, the loop stops and keeps
	 * only the records before it: with a count of 3 where the second record fails, the result
	 * holds 1 item.
	 */
	private DisCountDetail[] base64ToDetail(String base64)	
	{	
		AccessOut din = IOTool.base64ToInput(base64);	
		DisCountDetail[] ret = null;	
		if (din != null)	
		{	
			try	
			{	
				int len = din.readInt();	
				if (len > 0)	
				{	
					ArrayList<DisCountDetail> list = new ArrayList<DisCountDetail>();	
					for (int i = 0; i < len; i++)	
					{	
						DisCountDetail item = new DisCountDetail();	
						if ( item.read(din))	
						{	
							list.add(item);	
						}	
						else	
						{	
							break;	
						}	
					}	
					ret = list.toArray(new DisCountDetail[list.size()]);	
				}	
			} catch (Throwable e)	
			{	
				Log.e(TAG, e);	
				ret = null;	
			} finally	
			{	
				// The decoded stream is closed whether reading succeeds or fails.
				IOTool.safeClose(din);	
			}	
		}	
		return ret;	
	}	

	@Override
	protected int add(Session ci, MessageSender message, StringArrayList readBuf) {
		final int ret;
		if (!this.checkPermission(ci, message, 402,
				readBuf, 7)) {
			ret = ci.getRet();
		} else {
			DisCount dc = this.readDiscount(readBuf, false);
			int code = this.payModule.addDiscount(dc);
			if (code == 0) {
				code = 2;
			}
			ret = message.sendMsg(code);
		}
		return ret;
	}

	@Override
	protected int list(Session ci, MessageSender message, StringArrayList readBuf) {
		int ret;
		if (!this.checkPermission(ci, message, 900, readBuf, 2)) {
			ret = ci.getRet();
		} else {
			// The start index and the page size come from buffer positions 1 and 2 and are passed
			// straight to the module.
			int from = NumTool.atoi(readBuf.get(1));
			int count = NumTool.atoi(readBuf.get(2));
			DisCount[] dcs = this.payModule.listDiscount(from, count);
			int length = 0;
			if (dcs == null) {
				length = 0;
			} else {
				length = dcs.length;
			}
			if (length > 0) {
				AccessOut out = AccessOut.getFromPool();
				AccessOut zip = AccessOut.getFromPool();
				int size = 0;
				try {
					try {
						// A serialization error is only logged, so whatever bytes were already
						// written are still compressed and sent.
						Saveable.writeSaveableArray(out, dcs, ci.getVersion());
					} catch (Throwable e) {
						Log.e(TAG, e);
					}
					size = out.size();
					// The payload is gzipped first and then encrypted; the header carries the item
					// count, the raw size, the zipped size and the encrypted length, so the client
					// can reverse both steps.
					AccessOut zipOut = Gzip.encrypt(zip, out.getBuf(), 0, size);
					byte[] enc = message.getCrypt().encrypt(zipOut.getBuf(), 0, zipOut.size());
					ret = message.sendMsg(8, 10, length, size, zipOut.size(), enc.length);
					// The data block follows only if the header was sent successfully.
					if (ret == 0) {
						ret = message.writeData(enc, 0, enc.length);
					}
				} finally {
					IOTool.safeClose(out);
					IOTool.safeClose(zip);
				}
			} else {
				// An empty or null list sends the same header shape with all sizes set to zero and
				// no data block.
				ret = message.sendMsg(8, 10, 0, 0, 0, 0);
			}
		}
		return ret;
	}
	
	// ////////////////////////// ServiceCharge
	// ///////////////////////////////////////////////////////

	/**
	 * 读取服务费总数
	 */
	private int countServiceCharge(Session ci, MessageSender message,
			StringArrayList readBuf) {
		final int ret;
		if (!this.checkPermission(ci, message, 900, readBuf, 0)) {
			ret = ci.getRet();
		} else {
			int count = this.payModule.countServiceCharge();
			ret = message.sendMsg(12, count);
		}
		return ret;
	}

	/**
	 * 批量读取服务费
	 */
	private int listServiceCharge(Session ci, MessageSender message,
			StringArrayList readBuf) {
		final int ret;
		if (!this.checkPermission(ci, message, 900, readBuf, 2)) {
			ret = ci.getRet();
		} else {
			int from = NumTool.atoi(readBuf.get(1));
			int count = NumTool.atoi(readBuf.get(2));
			ClientServiceCharge[] charges = this.payModule.listServiceCharge(
					from, count);
			int length = 0;
			if (charges == null) {
				length = 0;
			} else {
				length = charges.length;
			}
			if (length > 0) {
				// Unlike the discount list, compression and sending are left to
				// sendMsgWithDataGzip, and the session version controls the serialized form.
				ret = message.sendMsgWithDataGzip(14,
						charges, ci.getVersion());
			} else {
				ret = message.sendMsg(14, 0, 0, 0, 0);
			}
		}
		return ret;
	}

	/**
	 * 增加服务费
	 */
	private int addServiceCharge(Session ci, MessageSender message,
			StringArrayList readBuf) {
		final int ret;
		if (!this.checkPermission(ci, message, 700000,
				readBuf, 1)) {
			ret = ci.getRet();
		} else {
			String base64 = readBuf.get(1);
			ClientServiceCharge charge = ClientServiceCharge.READER
					.readBase64(base64, ci.getVersion());
			// 10008 is the reply when the Base64 payload does not decode into a charge, so the
			// module is never called in that case.
			int code = 10008;
			if (charge != null) {
				code = this.payModule.addServiceCharge(charge);
			}
			if (code == 0) {
				code = 16;
			}
			ret = message.sendMsg(code);
		}
		return ret;
	}

	/**
	 * 删除服务费
	 */
	private int removeServiceCharge(Session ci, MessageSender message,
			StringArrayList readBuf) {
		final int ret;
		if (!this.checkPermission(ci, message, 700000,
				readBuf, 1)) {
			ret = ci.getRet();
		} else {
			// The id is parsed as a long here, whereas discount ids are passed on as strings.
			long id = NumTool.atol(readBuf.get(1));
			int code = this.payModule.removeServiceCharge(id);
			if (code == 0) {
				code = 18;
			}
			ret = message.sendMsg(code);
		}
		return ret;
	}

	/**
	 * 修改服务费
	 */
	private int modifyServiceCharge(Session ci, MessageSender message,
			StringArrayList readBuf) {
		final int ret;
		if (!this.checkPermission(ci, message, 700000,
				readBuf, 1)) {
			ret = ci.getRet();
		} else {
			String base64 = readBuf.get(1);
			ClientServiceCharge charge = ClientServiceCharge.READER
					.readBase64(base64, ci.getVersion());
			int code = 10008;
			if (charge != null) {
				code = this.payModule.modifyServiceCharge(charge);
			}
			if (code == 0) {
				code = 20;
			}
			ret = message.sendMsg(code);
		}
		return ret;
	}
	// ////////////////////////// ServiceCharge end
	// ///////////////////////////////////////////////
}
