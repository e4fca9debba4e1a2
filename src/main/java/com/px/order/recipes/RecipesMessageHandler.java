/*
 * Receives menu-device events from the cloud message queue as JSON, drops any that are past their
 * keep time, and resolves the sending waiter to a session. It then dispatches on message type to
 * table and food operations in the order service module. Each operation first checks a permission
 * code for the session's user, then parses its arguments from the message's data JSON. The result
 * code is reported back through response, which sends it on a background thread over a cloud
 * client it opens and closes itself. For an order, the incoming food list is converted into
 * ServerOrder and SingleOrder objects, with specification and practices taken from the food
 * module.
 */
package com.px.order.recipes;

import com.chen.json.JsonObject;
import com.chen.json.JsonValue;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import com.chen.util.thread.ThreadTool;
import com.px.Session;
import com.px.cloud.client.PxCloudClient;
import com.px.cloud.db.event.CloudMqEventProcess;
import com.px.cloud.db.event.recipes.OpFoodArg;
import com.px.cloud.db.event.recipes.OpenTableArg;
import com.px.cloud.db.event.recipes.OrderFoodArg;
import com.px.cloud.db.event.recipes.RecipesMessage;
import com.px.cloud.db.event.recipes.SingleRecipesOrder;
import com.px.db.Commodity;
import com.px.food.Food;
import com.px.food.FoodPractice;
import com.px.food.FoodSpecification;
import com.px.module.CloudModule;
import com.px.module.PxModuleManager;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.session.BaseHandler;
import com.px.user.User;

public class RecipesMessageHandler
        implements CloudMqEventProcess
{
    private static final String TAG = "RecipesMessageHandler";

    public RecipesMessageHandler(PxModuleManager context)
    {
        this.context = context;
    }

    @Override
    public void processEvent(int type, JsonValue eventData)
    {
        if(eventData.getType() == JsonValue.TYPE_OBJECT)
        {
            RecipesMessage recipesMessage = RecipesMessage.READER.readObject(eventData.asObject());
            Log.d(TAG, "recieve RecipesMessage = %s", recipesMessage);
            if(recipesMessage != null)
            {
                long time = TimeTool.currentTimeMillis();
                long start = recipesMessage.getTime();
                if(time <= start + recipesMessage.getKeepTime())
                {
                    processRecipesMessage(recipesMessage);
                }
                else
                {
                    Log.e(TAG, "丢弃超时电子菜谱信息 %s", recipesMessage);
                }
            }
        }
    }

    /**
     * Returns false when the session is null, the user is null, or BaseHandler rejects the
     * permission.
     */
    private boolean checkPermission(Session session, int permission)
    {
        boolean z = false;
        if(session != null)
        {
            User user = session.getUser();
            if(user != null && BaseHandler.checkPemission(user, permission))
                z = true;
        }
        return z;
    }
    private void response(final RecipesMessage message, int err)
    {
        response(message, err, null);
    }

    /**
     * The reply is sent on another thread, so the caller never waits on the network. If connCloud
     * returns null, no reply is sent, and the client is closed in finally even when sending
     * throws.
     */
    private void response(final RecipesMessage message, final int err, final String errMessage)
    {
        ThreadTool.excute(new Runnable() {
            @Override
            public void run()
            {
                CloudModule cloudModule = context.getCloudModule();
                PxCloudClient pc = cloudModule.connCloud();
                if(pc != null)
                {
                    try
                    {
                        pc.getCloudOrderClient().responseRecipesMessage(message.getId(), err, errMessage);
                    }
                    finally
                    {
                        cloudModule.closeCloudClient(pc);
                    }
                }
            }
        });
    }

    private void processRecipesMessage(RecipesMessage recipesMessage)
    {
        // An unknown waiter gets an error reply and nothing is dispatched. A type that matches no
        // case gets no reply at all.
        RecipesSession session = getSession(recipesMessage);
        if(session == null)
        {
            response(recipesMessage, 10180);
        }
        else
        {
            switch(recipesMessage.getType())
            {
            case RecipesMessage.TYPE_OPEN_TABLE:
                openTable(session, recipesMessage);
                break;
            case RecipesMessage.TYPE_CANCEL_TABLE:
                cancelTable(session, recipesMessage);
                break;
            case RecipesMessage.TYPE_CLEAR_TABLE:
                cleanTable(session, recipesMessage);
                break;
            case RecipesMessage.TYPE_ORDER:
                order(session, recipesMessage);
                break;
            case RecipesMessage.TYPE_GIFT:
                giftFood(session, recipesMessage);
                break;
            case RecipesMessage.TYPE_CANCEL:
                cancelFood(session, recipesMessage);
                break;
            case RecipesMessage.TYPE_BILL:
                bill(session, recipesMessage);
                break;
            case RecipesMessage.TYPE_TABLE_QUERY:
                queryTable(session, recipesMessage);
                break;
            }
        }
    }

    private void openTable(RecipesSession session, RecipesMessage recipesMessage)
    {
        // Missing permission, or data that is not valid JSON, each produce an error reply.
        // Otherwise the table name comes from the message and the guest count, number id and
        // deposit come from the parsed argument.
        if(!checkPermission(session, 601))
        {
            response(recipesMessage, 10030);
        }
        else
        {
            JsonObject json = JsonObject.parse(recipesMessage.getData());
            if(json != null)
            {
                OpenTableArg arg = new OpenTableArg();
                arg.read(json);
                int err = context.getOrderServiceModule().openTable(session, recipesMessage.getTableName(),
                        arg.getPeople(), arg.getNumberId(), arg.getDeposit(), arg.getDepositMemo(), null);
                response(recipesMessage, err);
            }
            else
            {
                response(recipesMessage, 10008);
            }
        }
    }
    private void cancelTable(RecipesSession session, RecipesMessage recipesMessage)
    {
        // This calls the same cleanTable operation as cleanTable below and differs only in the
        // permission code it checks.
        if(!checkPermission(session, 604))
        {
            response(recipesMessage, 10030);
        }
        else
        {
            int err = context.getOrderServiceModule().cleanTable(session, recipesMessage.getTableName());
            response(recipesMessage, err);
        }
    }
    private void cleanTable(RecipesSession session, RecipesMessage recipesMessage)
    {
        if(!checkPermission(session, 605))
        {
            response(recipesMessage, 10030);
        }
        else
        {
            int err = context.getOrderServiceModule().cleanTable(session, recipesMessage.getTableName());
            response(recipesMessage, err);
        }
    }

    /**
     * The table id is not part of OrderFoodArg, so it is set from the message after getOrder
     * builds the order. The text that teOrder collects in fail is sent back as the error message.
     */
    private void order(RecipesSession session, RecipesMessage recipesMessage)
    {
        if(!checkPermission(session, 607))
        {
            response(recipesMessage, 10030);
        }
        else
        {
            JsonObject json = JsonObject.parse(recipesMessage.getData());
            if(json != null)
            {
                OrderFoodArg arg = new OrderFoodArg();
                arg.read(json);
                StringBuilder fail = new StringBuilder();
                ServerOrder order = getOrder(arg);
                order.setTableId(recipesMessage.getTableName());
                int err = context.getOrderServiceModule().teOrder(session, fail, order, 0.0f);
                response(recipesMessage, err, fail.toString());
            }
            else
            {
                response(recipesMessage, 10008);
            }
        }
    }
    private void giftFood(RecipesSession session, RecipesMessage recipesMessage)
    {
        if(!checkPermission(session, 610))
        {
            response(recipesMessage, 10030);
        }
        else
        {
            JsonObject json = JsonObject.parse(recipesMessage.getData());
            if (json != null)
            {
                OpFoodArg arg = new OpFoodArg();
                arg.read(json);
                // The op argument uses code 4 and is marked by-table; cancelFood builds the same
                // argument with code 8.
                com.px.food.OpFoodArg opFoodArg = new com.px.food.OpFoodArg(recipesMessage.getTableName(),
                        arg.getFoodId(), arg.getNum(), 4);
                opFoodArg.setReason(arg.getReason());
                opFoodArg.setByTable(true);
                int err = context.getOrderServiceModule().opFood(session, opFoodArg);
                response(recipesMessage, err);
            }
            else
            {
                response(recipesMessage, 10008);
            }
        }
    }
    private void cancelFood(RecipesSession session, RecipesMessage recipesMessage)
    {
        if(!checkPermission(session, 611))
        {
            response(recipesMessage, 10030);
        }
        else
        {
            JsonObject json = JsonObject.parse(recipesMessage.getData());
            if (json != null)
            {
                OpFoodArg arg = new OpFoodArg();
                arg.read(json);
                // This mirrors giftFood except for the permission code and the operation code
                // passed to OpFoodArg.
                com.px.food.OpFoodArg opFoodArg = new com.px.food.OpFoodArg(recipesMessage.getTableName(),
                        arg.getFoodId(), arg.getNum(), 8);
                opFoodArg.setReason(arg.getReason());
                opFoodArg.setByTable(true);
                int err = context.getOrderServiceModule().opFood(session, opFoodArg);
                response(recipesMessage, err);
            }
            else
            {
                response(recipesMessage, 10008);
            }
        }
    }
    private void bill(RecipesSession session, RecipesMessage recipesMessage)
    {

    }
    private void queryTable(RecipesSession session, RecipesMessage recipesMessage)
    {

    }

    /**
     * The waiter id is looked up as a user number id; if no user is found, the result is null, and
     * the device id becomes part of the session.
     */
    private RecipesSession getSession(RecipesMessage recipesMessage)
    {
        User user = context.getUserModule().findByNumberId(recipesMessage.getWaiterId());
        return user != null ? new RecipesSession(user, recipesMessage.getDevId()) : null;
    }

    private ServerOrder getOrder(OrderFoodArg arg)
    {
        // Memo, option, card id and people are copied as they are. A null food list gives an order
        // whose foods are null.
        ServerOrder ret = new ServerOrder();
        ret.setMemo(arg.getMemo());
        ret.setOption(arg.getOption());
        ret.setCardId(arg.getCardId());
        ret.setPeople(arg.getPeople());
        ret.setFoods(toSingleOrder(arg.getFoods()));
        return ret;
    }

    private SingleOrder[] toSingleOrder(SingleRecipesOrder[] foods)
    {
        // A null array gives null, and a null element stays null at the same index.
        SingleOrder[] orders;
        if(foods != null)
        {
            int size = foods.length;
            orders = new SingleOrder[size];
            for(int i=0; i<size; i++)
            {
                orders[i] = toSingleOrder(foods[i]);
            }
        }
        else
        {
            orders = null;
        }

        return orders;
    }

    private SingleOrder toSingleOrder(SingleRecipesOrder food)
    {
        SingleOrder order;
        if(food != null)
        {
            order = new SingleOrder();
            order.setOption(food.getOption());
            order.setNum(food.getNum());
            order.setMethod(food.getRemark());
            order.setFoodId(food.getFoodCode());
            // An item that reports itself temporary after its food id is set takes its type, unit,
            // price and name from the message. The price goes through floatString and then
            // floatStringToInt, and the VIP price copies it.
            if(order.isTemp())
            {
                Commodity fi = order.getFoodInfo();
                fi.setType(food.getType());
                fi.setUnit(food.getUnit());
                fi.setPrice(NumTool.floatStringToInt(NumTool.floatString(food.getPrice())));
                fi.setVipPrice(fi.getPrice());
                fi.setName(food.getFoodName());
                fi.setEnName(food.getFoodCode());
            }
            else
            {
                // If the food code is not found, specification and practices are left unset.
                Food f = context.getFoodModule().findFoodById(food.getFoodCode());
                if(f != null)
                {
                    FoodSpecification specification = f.findSpecification(food.getSpecification());
                    FoodPractice[] practices = f.findPractice(food.getPractice());
                    order.setSpecification(specification);
                    order.setPractices(practices);
                }
            }

        }
        else
        {
            order = null;
        }
        return order;
    }


    /**
     * Supplies the cloud, order service, user and food modules used throughout.
     */
    private final PxModuleManager context;

}
