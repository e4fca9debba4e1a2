/*
 * Exposes the payment methods and discounts a package supplies, as arrays.
 */
package com.px;

import com.px.pay.IDisCount;
import com.px.pay.IPayMethod;

public interface IPackageData {
	public IPayMethod[] getPayMethods();
	public IDisCount[] getDisCounts();
}
