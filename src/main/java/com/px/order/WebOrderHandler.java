/*
 * Routes numbered order actions from a session to handler methods, and each method replies through
 * the MessageSender. Most handlers first check a permission level and a required argument count.
 * They then look up orders through the shared OrderManager, or foods, tables and phone orders
 * through the context's modules. The food search and list replies share one pattern: records are
 * written to an AccessOut, gzipped, and encrypted with the sender's crypt. A header carrying the
 * raw, gzip and encrypted sizes is sent before the encrypted bytes. Placing an order turns
 * fixed-size groups of fields into SingleOrder records and hands them to the phone order module.
 */
package com.px.order;

import com.chen.message.MessageSender;
import com.chen.util.AccessOut;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.chen.util.StringArrayList;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.Session;
import com.px.db.PhoneOrderFoodArg;
import com.px.food.Food;
import com.px.module.DicModule;
import com.px.module.FoodModule;
import com.px.module.OpModule;
import com.px.module.PxModuleManager;
import com.px.session.BaseHandler;
import com.px.table.Table;

import java.util.ArrayList;

public class WebOrderHandler extends BaseHandler{
	
	private static final String TAG = "WebOrderHandler";
	
	/**
	 * Every ServerOrder lookup, list and count in this handler goes through this manager, which
	 * the constructor receives directly rather than taking it from the context.
	 */
	private final OrderManager webOrderManager;
	private final OpModule opModule;

	public WebOrderHandler(PxModuleManager context, OrderManager webOrderManager) {
		super("159", context);
		this.webOrderManager = webOrderManager;
		this.opModule = context.getOpModule();
	}

	/**
	 * Action codes are matched exactly, and any code not listed falls through to
	 * BaseHandler.subProcess. The value returned is whatever the chosen handler returns.
	 */
	@Override
	protected int subProcess(Session ci, MessageSender message, StringArrayList list, int action) {
	    final int ret ;
		switch(action) {
		case 11:
			ret = urgeFood(ci, message, list);
			break;
		case 13:
			ret = order(ci, message, list);
			break;
		case 15:
			ret = searchFood(ci, message, list);
			break;
		case 17:
			ret = getOrderDetail(ci, message, list);
			break;
		case 19:
			ret = listOrder(ci, message, list);
			break;
		case 21:
			ret = delOrder(ci, message, list);
			break;
		case 23:
			ret = delFood(ci, message, list);
			break;
		case 25:
			ret = getBillInfo(ci, message, list);
			break;
		case 27:
			ret = confirmOrder(ci, message, list);
			break;
		case 29:
			ret = listPhoneOrder(ci, message, list);
			break;
		default:
			ret = super.subProcess(ci, message, list, action);
			break;
		}
		return ret;
	}
	
	/**
	 * Index 1 of the list is the bill id. If checkPermission fails, the session's return code is
	 * returned as it stands. A missing bill gets reply 10097; otherwise the whole order is sent
	 * gzipped and serialized for the session's client version.
	 */
	private int getBillInfo(Session ci, MessageSender message, StringArrayList list) {
		if(!checkPermission(ci, message, 2001, list, 1)) {
			return ci.getRet();
		}

		String id = list.get(1);
		final int ret ;
		ServerOrder order = webOrderManager.findByBillId(id);
		if(order == null) {
			ret = message.sendMsg(Integer.valueOf(10097)) ;
		} else {
			ret = message.sendMsgWithDataGzip(26, order, ci.getVersion());
		}
		return ret ;
	}
	
	private int urgeFood(Session ci, MessageSender message, StringArrayList list) {
        return 10020;
	}
	
	/**
	 * The bill lookup only confirms that the bill exists. Cancelling is done by the phone order
	 * module using the id and an empty second string. Its result 0 is reported as reply 22, and
	 * any other value is sent back unchanged as the reply code.
	 */
	private int delOrder(Session session, MessageSender message, StringArrayList list) {
		if(!checkPermission(session, message, 2001, list, 1)) {
			return session.getRet();
		}

		final int ret ;
		final String id = list.get(1);
		final ServerOrder order = webOrderManager.findByBillId(id);
		if(order == null) {
			ret = message.sendMsg(Integer.valueOf(10097)) ;
		} else {
			int r = context.getPhoneOrderModule().cancelPhoneOrder(session, "", id) ;
			ret = message.sendMsg(Integer.valueOf(r==0?22:r)) ;
		}
		return ret ;
	}
	
	private int delFood(Session ci, MessageSender message, StringArrayList list) {
        return 10020;
	}
	
	/**
	 * Lists every food of the given type and style, using offset 0 and no practical limit. Each
	 * food becomes ten fields: id, name, code, unit text, price, VIP price, type text, style text,
	 * spicy and recommend. Unit, type and style are looked up in dictionaries 1, 3 and 2.
	 */
	private int searchFood(Session ci, MessageSender message, StringArrayList list) {
		if(!checkPermission(ci, message, 900, list, 2)) {
			return ci.getRet();
		}

		final String type = list.get(1);
		final String style = list.get(2);
		final FoodModule foodModule = context.getFoodModule();
		final DicModule dicModule = context.getDicModule();
		final Food []foods = foodModule.listFood(type, style, 0, Integer.MAX_VALUE) ;
		final AccessOut dout = new AccessOut(256);
		int count = 0;
		if(foods != null && foods.length > 0) {
			count = foods.length;
			if(count > 0) {
				for(Food food : foods) {
					try {
						dout.writeUTF(food.getId());
						dout.writeUTF(food.getName());
						dout.writeUTF(food.getCode());
						dout.writeUTF(dicModule.getValue(1, food.getUnit()));
						dout.writeUTF(NumTool.intToFloat(food.getPrice()));
						dout.writeUTF(NumTool.intToFloat(food.getVipPrice()));
						dout.writeUTF(dicModule.getValue(3, food.getFoodType()));
						dout.writeUTF(dicModule.getValue(2, food.getFoodStyle()));
						dout.writeInt(food.getSpicy());
						dout.writeInt(food.getRecommend());
					} catch (Throwable e) {
						Log.e(TAG, e);
					}
				}
			}
		}
		int len = 0;
		int elen = 0;
		byte []bb = null;
		// When nothing was written, s is 0, no gzip or encryption happens, and the header carries
		// zeros for both sizes with no data after it.
		final int s = dout.size();
		if(s > 0) {
			bb = dout.toGzip();
			len = bb.length;
			bb = message.getCrypt().encrypt(bb);

			elen = bb.length;
		}
		// header: raw size, gzip size, encrypted size
		int ret = message.sendMsg(Integer.valueOf(16), Integer.valueOf(8), Integer.valueOf(count), Integer.valueOf(s), Integer.valueOf(len), Integer.valueOf(elen)) ;
		if(s > 0) {
			ret = message.writeData(bb, 0, elen);
		}
		return ret ;
	}
	
	/**
	 * Arguments: 1 is the table name, 2 is the web id, 3 is the record count and 4 is the record
	 * size, with count times psize record fields starting at index 5. An unknown table name yields
	 * 10080.
	 */
	private int order(Session ci, MessageSender message, StringArrayList list) {
		if(!checkPermission(ci, message, 0, list, 11)) {
			return ci.getRet();
		}

		final int ret ;
	    String tableId = list.get(1);
	    Table table = context.getTableModule().findTableByName(tableId);
		if(table == null) {
			ret = 10080 ;
		} else {
			final String webid = list.get(2);
			int count = NumTool.atoi(list.get(3));
			int psize = NumTool.atoi(list.get(4));

	        Log.v(TAG, "%s webOrder %s %d %s", ci.getUser().getName(), tableId, Integer.valueOf(count), webid);
			
			// Each record reads seven fields, so psize must be at least 7, and the fields after
			// index 4 must fill the records exactly. Example: 2 records of 7 fields need a list of
			// size 5 + 14 = 19.
			if(count <= 0 || psize <= 0 || (count*psize) != (list.size()-5)||psize <= 6) {
				ret = message.sendMsg(Integer.valueOf(10008)) ;
			} else {
				ArrayList<SingleOrder> sos = new ArrayList<SingleOrder>() ;
				int param = 5 ;
	            // One start time is taken before the loop and shared by every record in this
	            // order.
	            long startTime = TimeTool.currentTimeMillis();
	            StringBuilder fail = new StringBuilder();
				for(int i=0; i<count; ++i) {
					param = 5 + i*psize;
					// record: food id, (unused), method, (skipped), num, count, (skipped)
					SingleOrder so = new SingleOrder() ;
					so.setFoodId(list.get(param++));
					list.get(param++);
					so.setMethod(list.get(param++));
					// The first seven fields of each record are read with fixed offsets; each
					// record starts psize fields after the one before it.
					param += 1;
					so.setNum(NumTool.atof(list.get(param++)));
					so.setCount(NumTool.atoi(list.get(param++)));
					param += 1;
					so.setOption(64);
					
					boolean add = false;
					// Food ids that are not found are skipped, and their ids are collected into
					// fail separated by commas. The order is still placed with the foods that were
					// found.
					Food food = context.getFoodModule().findFoodById(so.getFoodId());
					if(food != null) {
						add = true;
						so.setName(food.getName());
						// The price is divided by 100. Example: num 2 at price 2500 gives need 2 *
						// 2500 / 100 = 50.0.
						so.setNeed(so.getNum()*food.getPrice()/100f);
						so.setStartTime(startTime);
						so.setPrintState(0);
						sos.add(so);
					}
					if(!add) {
						if(fail.length() > 0) fail.append(',');
						fail.append(so.getFoodId());
					}
				}
				// An order is placed only if at least one food was found, and it has no combos.
				// Reply 14 carries the new bill id and the failed ids; if no food was found the
				// reply is 10096.
				if(sos.size()>0) {
		            PhoneOrderFoodArg arg=new PhoneOrderFoodArg(ci.getUser(),table,sos,new ArrayList<ComboOrder>(),webid,startTime);
	                arg.setWebTime(TimeTool.currentTimeMillis());
					ServerOrder order =  context.getPhoneOrderModule().order(arg);
					ret = message.sendMsg(Integer.valueOf(14), 
							order.getBillId(),fail.toString());
				} else {
					ret = message.sendMsg(Integer.valueOf(10096)) ;
				}
			}
		}
		return ret ;
	}
	
	/**
	 * Sends one flat reply: 18, the food count, 11 fields per food, the number of people, then 11
	 * values per food. The array is sized 4 + 11*s, so 3 foods need 37 slots. A null foods array
	 * counts as zero foods, and an unknown bill gets 10221.
	 */
	private int getOrderDetail(Session ci, MessageSender message, StringArrayList list) {
		if(!checkPermission(ci, message, 2001, list, 1)) {
			return ci.getRet();
		}

		final int ret ;
	    String id = list.get(1);
	    ServerOrder order = webOrderManager.findByBillId(id);
		if(order != null) {
			final SingleOrder[] sos = order.getFoods();
			int s = sos == null ? 0 : sos.length;
			int index = 0;
			Object []obs = new Object[4 + 11*s];
			obs[index++] = Integer.valueOf(18);
			obs[index++] = Integer.valueOf(s);
			obs[index++] = Integer.valueOf(11);
			obs[index++] = Integer.valueOf(order.getPeople());
			
			for(int i=0; i<s; ++i) {
				SingleOrder so = sos[i];

				obs[index++] = so.getDetailId();
				obs[index++] = so.getFoodId();
				obs[index++] = so.getName();
				obs[index++] = so.getNum();
				obs[index++] = Integer.valueOf(so.getCount());
				obs[index++] = Integer.valueOf(so.getOption());
				obs[index++] = so.getReason();
				obs[index++] = so.getNeed();
				obs[index++] = Long.valueOf(so.getStartTime());
				obs[index++] = Integer.valueOf(so.getPrintState());
				obs[index++] = so.getMemo();
			}
			ret = message.sendMsg(obs) ;
		} else {
			ret = message.sendMsg(Integer.valueOf(10221));
		}
		return ret ;
	}
	
	private int listOrder(Session ci, MessageSender message, StringArrayList list) {
		if(!checkPermission(ci, message, 2001, list, 1)) {
			return ci.getRet();
		}

		final int ret ;
	    String name = list.get(1);

	    Log.v(TAG, "%s webListOrder %s %s", ci.getUser().getName(), name);
	    
	    Table table = context.getTableModule().findTableByName(name);
	    if(table == null) {
	    	ret = message.sendMsg(Integer.valueOf(10080)) ;
		} else {
		    
		    ArrayList<Object> obs = new ArrayList<Object>() ; 
		    obs.add(Integer.valueOf(20));
			// Orders are matched by the table's sort id, not by the name that was sent. The reply
			// is 20 followed by the matching bill ids, or just 20 when none match.
			ServerOrder []sos = webOrderManager.list() ;
			final String id = table.getSortId();
			for(int i=0; i<sos.length; ++i) {
				final ServerOrder so = sos[i];
				if(so.getTableId().equals(id)) {
					obs.add(so.getBillId());
				}
			}
			ret = message.sendMsg(obs.toArray()) ;
		}
		return ret ;
	}
	
	private int listPhoneOrder(Session ci, MessageSender message, StringArrayList list) {
        if(!checkPermission(ci, message, 2001, list, 4)) {
            return ci.getRet();
        }
        final int ret ;
        // Reads start, end, page and size in order starting at index 1. An empty result gets reply
        // 30 followed by four zeros.
        list.startRead(1);
        long start = list.readLong();
        long end = list.readLong();
        int page = list.readInt();
        int size = list.readInt();
        
        Log.v(TAG, "%s ListPhoneOrder %d %d", ci.getUser().getName(), Integer.valueOf(page), Integer.valueOf(size));

        ServerOrder []sos = webOrderManager.list(start, end, page, size) ;
        if(sos != null && sos.length > 0) {
            ret = message.sendMsgWithDataGzip(30, phoneOrderArrayToData(sos, ci.getVersion())) ;
        } else {
            ret = message.sendMsg(Integer.valueOf(30), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0)) ;
        }
        return ret;
    }

    /**
     * Clients at version 73 or later get the generic Saveable array form. Older clients get a
     * count followed by each order's phone form. The count is computed first, minus the nulls, so
     * it matches the number of records written. If an exception occurs, it is logged and the bytes
     * written so far are returned.
     */
    private static AccessOut phoneOrderArrayToData(ServerOrder []orders, int version) {
        final AccessOut bout;
        if(version >= 73) {
            bout = Saveable.saveableArrayToData(orders, version);
        } else {
            bout = new AccessOut(128);
            try {
                int count = orders.length ;
                for(int i=0; i<orders.length; ++i) {
                    if(orders[i] == null) {
                        count-- ;
                    }
                }
                bout.writeInt(count);
                for(int i=0; i<orders.length; ++i) {
                    if(orders[i] != null) {
                        orders[i].writePhone(bout, version);
                    }
                }
            } catch(Throwable e) {
                Log.e(TAG, e);
            }
        }
        return bout;
    }
	
	/**
	 * With more than four list entries, the arguments are from, to, offset and count, and a
	 * reversed range is swapped, so from 200 to 100 becomes 100 to 200. Otherwise offset and count
	 * are at indices 1 and 2. Each order is written by OrderHandler.writeBillInfo.
	 */
	@Override
	protected int list(Session ci, MessageSender message, StringArrayList list) {
		if(!checkPermission(ci, message, 2001, list, 2)) {
			return ci.getRet();
		}
		ServerOrder []sos ;
		int count ;
		if(list.size() > 4) {
		    long from = NumTool.atol(list.get(1));
		    long to = NumTool.atol(list.get(2));
		    opModule.logOp(ci, 33, "手机点菜查询", String.valueOf(from), String.valueOf(to));
		    
		    if(from > to) {
		    	long tmp = to;
		    	to = from;
		    	from = tmp;
		    }
		    int off = NumTool.atoi(list.get(3));
		    count = NumTool.atoi(list.get(4));
            sos = webOrderManager.list(from, to, off, count) ;
		} else {
    		int off = NumTool.atoi(list.get(1));
    		count = NumTool.atoi(list.get(2));
    		opModule.logOp(ci, 33, "手机点菜查询", off+","+count);
    		sos = webOrderManager.list(off, count) ;
		}
		
		final AccessOut dout = new AccessOut(256);
		if(sos != null && sos.length > 0) {
			count = sos.length;
			if(count > 0) {
				for(ServerOrder so : sos) {
					OrderHandler.writeBillInfo(context, dout, so, ci.getVersion());
				}
			}
		}
		int len = 0;
		int elen = 0;
		byte []bb = null;
		final int s = dout.size();
		if(s > 0) {
			bb = dout.toGzip();
			len = bb.length;
			bb = message.getCrypt().encrypt(bb);

			elen = bb.length;
		}
		// header: raw size, gzip size, encrypted size
		int ret = message.sendMsg(Integer.valueOf(8), Integer.valueOf(10), Integer.valueOf(count), Integer.valueOf(s), Integer.valueOf(len), Integer.valueOf(elen)) ;
		if(s > 0) {
			ret = message.writeData(bb, 0, elen);
		}
		return ret ;
	}

	/**
	 * If a range is given and reversed, it is swapped as in list, and only the orders in that
	 * range are counted. Without a range, all orders are counted. The reply is 10 followed by the
	 * count.
	 */
	@Override
	protected int count(Session ci, MessageSender message, StringArrayList list) {
		if(!checkPermission(ci, message, 2001, list, 0)) {
			return ci.getRet();
		}
		final int ret ;
		int count ;
		if(list.size() > 2) {
            long from = NumTool.atol(list.get(1));
            long to = NumTool.atol(list.get(2));
            if(from > to) {
            	long tmp = to;
            	to = from;
            	from = tmp;
            }
            count = webOrderManager.count(from, to);
		} else {
		    count = webOrderManager.count();
		}
		
		ret = message.sendMsg(Integer.valueOf(10), Integer.valueOf(count)) ;
		return ret ;
	}
	
    /**
     * Index 1 is the bill id. Index 2 is an optional base64 order, which is decoded for the
     * session's version and passed along with the bill id. If decoding fails, the reply is 10008
     * before anything is confirmed. An optional boolean at index 3 sets kitchen printing and
     * defaults to true.
     */
    private int confirmOrder(Session ci, MessageSender message, StringArrayList list) {
        if(!checkPermission(ci, message, 2001, list, 2)) {
            return ci.getRet();
        }
        
        final String billId = list.get(1);
        final String orderBase64 = list.get(2);
        boolean isPrintKitchen = true;
        if (list.size() > 3) {
            list.startRead(3);
            isPrintKitchen = list.readBoolean();
        }
        ServerOrder order = null;
        if(StringTool.isNotEmpty(orderBase64)) {
            // 修改订单，然后确认
            order = ServerOrder.READER.readBase64(orderBase64, ci.getVersion());
            if(order == null) {
                return message.sendMsg(Integer.valueOf(10008));
            }
        }
        // All arguments must be read before this point, because the list is emptied and reused as
        // the buffer that confirmPhoneOrder fills and that is then sent as the reply.
        list.clear();
        context.getPhoneOrderModule().confirmPhoneOrder(ci, billId, order, list, isPrintKitchen);
        return message.sendMsg(list);
    }

}
