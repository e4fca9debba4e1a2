package com.px.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.px.client.db.ClientBillOrder;
import com.px.food.Food;
import com.px.food.FoodPractice;

/**
 * A food with two practices: the order screen's dialog offers them, one is chosen and the order is
 * sent with the 下单 button touched at its place.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class FoodPracticeTest {

	@Test
	public void practiceIsChosenAndSentWithTheOrder() throws Exception {
		ClientDriver d = new ClientDriver().start();
		PxClient pc = ClientDriver.seed(new String[]{"A1"}, new String[0], new int[0]);
		FoodPractice mild = new FoodPractice();
		mild.setId(1);
		mild.setName("微辣");
		FoodPractice hot = new FoodPractice();
		hot.setId(2);
		hot.setName("特辣");
		Food f = new Food();
		f.setId("F01");
		f.setCode("F01");
		f.setName("水煮鱼");
		f.setFoodType("热菜");
		f.setPrice(5800);
		f.setVipPrice(5800);
		f.setUnit("份");
		f.setPractices(new FoodPractice[]{mild, hot});
		assertEquals(0, pc.getFoodClient().add(f));
		assertNotNull(pc.getServiceClient().openTable("A1", 2, "", 0, ""));
		d.login();
		d.tables();
		ClientDriver.waitFor(30, () -> d.text("A1") != null);
		d.touch(d.text("A1"));
		ClientDriver.waitFor(30, () -> d.text("水煮鱼") != null);
		d.touch(d.text("水煮鱼"));
		ClientDriver.waitFor(30, () -> d.text("特辣") != null);
		d.touch(d.text("微辣"));
		d.shot("food-practice.png");
		d.touch(d.text("确定"));
		d.touch(d.text("下　单"));
		ClientDriver.waitFor(30, () -> pc.getServiceClient().getClientOrder("A1") != null);
		ClientBillOrder order = pc.getServiceClient().getClientOrder("A1");
		assertEquals("微辣", order.getOrder().getFoods()[0].getPractices()[0].getName());
		d.stop();
	}
}
