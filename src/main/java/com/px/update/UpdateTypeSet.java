/*
 * Holds a bitmask of data categories together with a flag that decides whether set bits exclude or
 * include those categories, and answers per-category questions through isChecked.
 */
package com.px.update;

public class UpdateTypeSet {
  private boolean op;
  private int types;
  
  private final static String TAG = "UpdateTypeSet";
  
  public final static int TYPE_UPDATE_USER = 1;
  public final static int TYPE_UPDATE_TABLE = 2;
  public final static int TYPE_UPDATE_FOOD = 4;
  public final static int TYPE_UPDATE_COMBO_FOOD = 8;
  public final static int TYPE_UPDATE_DIC = 16;
  public final static int TYPE_UPDATE_HOTEL_INFO = 32;
  public final static int TYPE_UPDATE_SYSTEM_SET = 64;
  public final static int TYPE_UPDATE_PRINT = 128;
  public final static int TYPE_UPDATE_PRINT_MODULE = 256;
  public final static int TYPE_UPDATE_PAY_METHOD = 512;
  public final static int TYPE_UPDATE_SERVICE_CHARGE = 1024;
  public final static int TYPE_UPDATE_DISCOUNT = 2048;
  public final static int TYPE_UPDATE_CREDIT = 4096;
  public final static int TYPE_UPDATE_VIP = 8192;
  public final static int TYPE_UPDATE_VIP_CHARGE = 16384;
  public final static int TYPE_UPDATE_FOOD_ACTIVITY = 32768;
  public final static int TYPE_UPDATE_OUT_ORDER_INFO = 65536;
  public final static int TYPE_UPDATE_PRINT_CATEGORY = 131072;
  
  public UpdateTypeSet(int types, boolean op) {
    this.types = types;
    this.op = op;
  }

  /**
   * Empty mask with op true, so every category counts as checked.
   */
  public UpdateTypeSet() {
    
    this.types = 0;
    this.op = true;
  }

  /**
   * A category counts as checked when it shares no bit with types, and op false inverts this. For
   * example, with types 4 and op true, isChecked(4) is false and isChecked(1) is true; with op
   * false the answers swap.
   */
  public boolean isChecked(int type) {
    boolean ok = (types & type) == 0;
    if(!op) {
      ok = !ok;
    }
    return ok;
  }

  public void setTypes(int types) {
    this.types = types;
  }

  public void setOp(boolean op) {
    this.op = op;
  }
}
