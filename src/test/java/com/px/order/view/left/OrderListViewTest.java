package com.px.order.view.left;

import static org.junit.Assert.assertEquals;

import com.px.RSet;
import com.px.client.ClientTable;
import com.px.client.db.ClientLocalSet;
import com.px.client.db.OrderFoodInfo;
import com.px.client.module.ClientSetModule;
import com.px.client.module.MainViewModule;
import com.px.client.module.PxClientModuleManager;
import com.px.food.FoodActivityDetail;
import com.px.order.data.FoodLabelData;
import com.px.order.view.IOrderView;
import com.px.view.ScreenTestKit;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The order list adds up its lines: price, discounts and what is left to pay, also for the customer screen. */
@RunWith(RobolectricTestRunner.class)
public class OrderListViewTest {
    private OrderFoodInfo shown;

    private static SingleLeftItem food(String id, int price, int activityPrice) {
        Map<String, Object> a = new HashMap<>();
        a.put("getId", id);
        a.put("getPrice", price);
        a.put("getOldPrice", price);
        if (activityPrice > 0) {
            FoodActivityDetail d = new FoodActivityDetail();
            d.setPrice(activityPrice);
            a.put("getFoodActivityDetail", d);
        }
        return new SingleLeftItem(ScreenTestKit.answering(FoodLabelData.class, a));
    }

    @Test
    public void totalsTakeActivityAndSingleDiscountsOff() throws Exception {
        PxClientModuleManager context = ScreenTestKit.newContext();
        ClientLocalSet localSet = new ClientLocalSet();
        localSet.setDoubleScreen(true);
        Map<String, Object> set = new HashMap<>();
        set.put("getLocalSet", localSet);
        set.put("getRSet", new RSet());
        ScreenTestKit.addModule(context, ClientSetModule.class, "Set", set);
        ScreenTestKit.addModule(context, MainViewModule.class, "MainView", Collections.singletonMap(
                "updateOrderFoodInfo", (Function<Object[], Object>) a -> shown = (OrderFoodInfo) a[0]));
        OrderListView list = new OrderListView(context,
                ScreenTestKit.answering(IOrderView.class, Collections.emptyMap()), new ClientTable(), 2);

        SingleLeftItem fish = food("1", 1200, 900);
        fish.setNum(2);
        SingleLeftItem tea = food("2", 850, 0);
        tea.setSingleDiscount(80);
        list.addFood(fish, false);
        list.addFood(tea, false);
        list.updateTotal();

        assertEquals(32.5, shown.getNeedMoney(), 0.001);
        assertEquals(6 + 1.7, shown.getDiscountMoney(), 0.001);
        assertEquals(24.8, shown.getRealMoney(), 0.001);
        assertEquals("18.00", shown.getFoods().get(0).getMoney());
        assertEquals("8.50", shown.getFoods().get(1).getMoney());
    }
}
