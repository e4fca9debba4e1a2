package com.px.bill.view.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.px.client.SingleDiscount;
import com.px.food.FoodActivityDetail;
import com.px.order.ComboOrder;
import com.px.order.SingleOrder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** A bill line's amounts once a discount is on it: shown rate, activity discount and what goes to the bill. */
public class SingleOrderItemDataTest {
    private static SingleOrder food(String detailId, int price, float num) {
        SingleOrder so = new SingleOrder();
        so.setDetailId(detailId);
        so.getFoodInfo().setPrice(price);
        so.setNum(num);
        return so;
    }

    private static SingleDiscount priceOff(String detailId, int price) {
        SingleDiscount d = new SingleDiscount(detailId, 0);
        d.setIsPrice(true);
        d.setPrice(price);
        return d;
    }

    @Test
    public void priceDiscountIsShownAsShareOfTheUnitPriceButNotOnAGift() {
        SingleOrderItemData line = new SingleOrderItemData(null, food("d1", 2000, 1), false);
        line.setSingleDiscount(new SingleDiscount[] { priceOff("d0", 100), priceOff("d1", 800) });
        assertEquals("  40%", line.getDiscountInfo());

        SingleOrder gift = food("d2", 2000, 1);
        gift.setOption(SingleOrder.OPTION_GIFT);
        SingleOrderItemData giftLine = new SingleOrderItemData(null, gift, false);
        giftLine.setSingleDiscount(new SingleDiscount[] { priceOff("d2", 800) });
        assertFalse(giftLine.isHaveSingleDiscount());
        assertEquals("", giftLine.getDiscountInfo());
    }

    @Test
    public void activityPriceGivesTheDiscountForTheWholeQuantity() {
        SingleOrder so = food("d1", 3000, 2);
        FoodActivityDetail activity = new FoodActivityDetail();
        activity.setPrice(2500);
        so.setFoodActivityDetail(activity);
        assertEquals(10.0, new SingleOrderItemData(null, so, false).getTimeDiscount(), 0.0001);
    }

    @Test
    public void comboRateDiscountGoesToTheBillOnEveryDetail() {
        ComboOrder combo = new ComboOrder();
        combo.setDetailId("c1");
        combo.setDetails(new SingleOrder[] { food("c1-1", 1000, 1), null, food("c1-2", 500, 1) });
        SingleOrderItemData line = new SingleOrderItemData(null, combo, true);
        line.setSingleDiscount(new SingleDiscount[] { new SingleDiscount("c1", 80, "老客") });
        List<SingleDiscount> toBill = new ArrayList<>();
        line.getSingleDiscount(toBill);
        assertEquals(2, toBill.size());
        assertEquals("c1-2", toBill.get(1).getDetailId());
        assertEquals(80, toBill.get(1).getDiscount());
    }
}
