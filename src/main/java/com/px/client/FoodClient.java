/*
 * Client calls for the menu. Foods are listed as strings or Food objects, optionally filtered by
 * type and name, paged and ordered, with matching size counts. Combo foods and food activities
 * each have their own list, size, add, modify and delete. Foods can be marked sold out, listed as
 * sold out and cleared, and extra food info can be read. Foods are added or modified either from a
 * Food object or from separate fields.
 */
package com.px.client;

import com.chen.message.BaseClient;
import com.px.food.ComboFood;
import com.px.food.Food;
import com.px.food.FoodActivity;
import com.px.food.FoodInfo;

public interface FoodClient extends BaseClient {

    String[] list(int offset, int size, int order);

    String[] list(String type, String name, int offset, int size, int order);

    String[] list(int offset, int size);

    Food[] listFood(int offset, int size, int order);

    ComboFood[] listComboFoods(int offset, int size);

    FoodInfo[] listExtraInfo();

    FoodActivity[] listFoodActivitys(int offset, int size);

    int size();

    int size(String type, String name);

    int sizeComBoFood();

    int sizeFoodActivity();

    int soldOut(String id, boolean soldOut, int value);

    SoldOutInfo[] listSoldOut();

    int clearSoldOut();

    int modify(String id, Food f);

    int add(Food f);

    /**
     * Parameter order differs from the field-based add below. Here discount comes before costPrice
     * and code after vipprice, and barcode is taken; add puts discount after vipprice and code
     * after serviceCharge, and takes no barcode.
     */
    int modify(String id, String name, String type, String discount, int costPrice, int vipprice, String code,
               boolean unit, boolean serviceCharge, String pinyin, String UPC, String barcode, int mode);

    int add(String id, String name, String type, int costPrice, int vipprice, String discount, boolean unit,
            boolean serviceCharge, String code, String pinyin, String UPC, int mode);

    int del(String type);

    int addComBoFood(ComboFood comboFood);

    int delComboFood(String id);

    int modifyComBoFood(String id,ComboFood comboFood);

    int addFoodActivity(FoodActivity f);

    int delFoodActivity(long id);

    int modifyFoodActivity(FoodActivity f);



}
