/*
 * Handles credit-account requests for command group "166". It overrides the base handler's list,
 * count, add, modify and delete operations and routes op 13 to a credential check. Each operation
 * first calls checkPermission with a permission code and a required parameter count, and on
 * failure returns the session's stored result without sending anything here. Replies go through
 * MessageSender: a module result of 0 is replaced by the operation's own success code, and any
 * nonzero result is sent unchanged.
 */
package com.px.credit;

import com.chen.message.MessageSender;
import com.chen.util.AccessOut;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringArrayList;
import com.chen.util.TimeTool;
import com.px.Session;
import com.px.module.CreditModule;
import com.px.module.PxModuleManager;
import com.px.session.BaseHandler;

public class CreditHandler extends BaseHandler
{
	private static final String TAG="CreditHandler";
	private final CreditModule creditModule;
	public CreditHandler(PxModuleManager moduleManager)
	{
		super("166", moduleManager);
		creditModule=moduleManager.getCreditModule();
	}
	
	@Override
	protected int subProcess(Session ci, MessageSender out, StringArrayList params, int op)
	{
		int ret;
		switch(op)
		{
			case 13:
				ret=checkCredit(ci, out, params);
				break;
			default:
				// Every op other than 13 falls through to the base handler.
				ret=super.subProcess(ci, out, params, op);
		}
		return ret;
	}
	
	@Override
	protected int list(Session ci,MessageSender out,StringArrayList params)
	{
		int ret;
		if(!checkPermission(ci, out, 714, params, 2))
		{
			return ci.getRet();
		}
		// params.get(1) is the start index and params.get(2) is the page size. A negative start or
		// a size of 0 or less is answered with code 10008.
		int startIndex=NumTool.atoi(params.get(1));
		int maxEntry=NumTool.atoi(params.get(2));
		if(startIndex<0||maxEntry<=0)
		{
			ret=out.sendMsg(10008);
		}
		else
		{
			Credit[] list=creditModule.getCreditManager().list(startIndex, maxEntry);
			if(list!=null)
			{
				// The pooled buffer holds the entry count, then each credit written with the
				// session's version, and is sent gzipped with code 8. A write error is only
				// logged, so whatever was written before it is still sent. The finally block
				// returns the buffer in every case.
				AccessOut dout=AccessOut.getFromPool();
				try
				{
					try
					{
			            dout.writeInt(list.length);
			            int version=ci.getVersion();
			            for(int l=list.length,i=0;i<l;i++) list[i].write(dout,version,1);
		            }
		            catch(Throwable e)
		            {
		            	Log.e(TAG,e);
		            }
					ret=out.sendMsgWithDataGzip(8, dout);
				}
				finally
				{
					IOTool.safeClose(dout);
				}
			}
			else
			{
				// A null list still answers with code 8 plus four zero arguments.
				ret=out.sendMsg(8,0,0,0,0);
			}
		}
		return ret;
	}
	
	@Override
	protected int del(Session ci, MessageSender out,StringArrayList params)
	{
		int ret;
		if(!checkPermission(ci, out,1002, params, 1))
		{
			return ci.getRet();
		}
		String id=params.get(1);
		int retCode=creditModule.delCredit(id);
		Log.i(TAG, "delete Credit(%s) ret=%d",id,retCode);
		ret=out.sendMsg(retCode==0?4:retCode);
		return ret;
	}
	
	@Override
	protected int modify(Session ci, MessageSender out,StringArrayList params)
	{
		int ret;
		if(!checkPermission(ci, out,1001, params, 1))
		{
			return ci.getRet();
		}
		// The record arrives base64-encoded in params.get(1) and is decoded with the session's
		// version. Input that cannot be decoded gets code 10008, and the module is not called.
		Credit credit=Credit.READER.readBase64(params.get(1), ci.getVersion());
		if(credit!=null)
		{
			int retCode=creditModule.modifyCredit(credit);
			ret=out.sendMsg(retCode==0?6:retCode);
		}
		else
		{
			ret=out.sendMsg(10008);
		}
		return ret;
	}
	
	@Override
	protected int count(Session ci,MessageSender out,StringArrayList params)
	{
		if(!checkPermission(ci, out, 714, params, 0))
		{
			return ci.getRet();
		}
		int count=creditModule.getCreditManager().size();
		return out.sendMsg(10,count);
	}
	
	@Override
	protected int add(Session ci, MessageSender out,StringArrayList params)
	{
		int ret;
		if(!checkPermission(ci, out,1003, params, 1))
		{
			return ci.getRet();
		}
		Credit credit=Credit.READER.readBase64(params.get(1), ci.getVersion());
		if(credit!=null)
		{
			int retCode=creditModule.addCredit(credit);
			// A module result of 0 becomes success code 2; any other result is passed on as the
			// reply code.
			ret=out.sendMsg(retCode==0?2:retCode);
		}
		else 
		{
			ret=out.sendMsg(10008);
		}
		return ret;
	}
	
	private int checkCredit(Session ci, MessageSender out,StringArrayList params)
	{
		if(!checkPermission(ci, out, 900, params, 2))
		{
			return ci.getRet();
		}
		// The first parameter is matched as an id and then as a phone number; the second parameter
		// is the password.
		String accountId=params.get(1);
		String pwd=params.get(2);
		int retCode=0;
		// the account may be given by id or by phone number
		Credit credit=creditModule.findById(accountId);
		if(credit==null) credit=creditModule.findByPhone(accountId);
		// Checks run in order and the first failure decides the code: missing 10173, disabled
		// 10174, finish time already passed 10175, wrong password 10170. E.g. a disabled account
		// with a wrong password gets 10174.
		if(credit==null)
		{
			retCode=10173;
		}
		else if(!credit.isEnable())
		{
			retCode=10174;
		}
		else if(credit.getFinishTime()<TimeTool.currentTimeMillis())
		{
			retCode=10175;
		}
		else if(!pwd.equals(credit.getPwd()))
		{
			retCode=10170;
		}
		if(retCode!=0||credit==null)
		{
			return out.sendMsg(retCode);
		}
        // On success the reply is code 14 with the id, phone, name, max value and remaining value,
        // the two amounts formatted by NumTool.
        return out.sendMsg(14,credit.getId(),credit.getPhone(),credit.getName(),NumTool.floatStringDel(credit.getMaxValue()),NumTool.floatString(credit.getRemain()));
	}
}
