/*
 * Describes one payment as a method id string, a float amount and its IPayMethod.
 */
package com.px.order;

import com.px.pay.IPayMethod;

public abstract interface IPay
{
  public abstract String getPayMethodId();

  public abstract float getMoney();

  public abstract IPayMethod getPm();
}
