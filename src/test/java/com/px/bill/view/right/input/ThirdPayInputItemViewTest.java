package com.px.bill.view.right.input;

import static org.junit.Assert.assertTrue;

import com.px.pay.PayMethod;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The third-party pay entry while the cashier types an amount. */
public class ThirdPayInputItemViewTest {

    @Test
    public void amountTypedBeforeAMethodIsChosenCanBeTypedAgain() {
        ThirdPayInputItemView item = new ThirdPayInputItemView() {
            @Override
            protected List<PayMethod> lisPays() {
                PayMethod pm = new PayMethod();
                pm.setId("P1");
                pm.setName("美团");
                List<PayMethod> list = new ArrayList<PayMethod>();
                list.add(pm);
                return list;
            }
        };
        item.changeMoneyUpdatePays(10);
        item.changeMoneyUpdatePays(12);
        assertTrue(item.getPays().isEmpty());
    }
}
