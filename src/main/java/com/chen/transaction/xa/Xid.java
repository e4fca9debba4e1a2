/*
 * Identifies a transaction branch by format id, global transaction id and branch qualifier,
 * declaring 64 as the maximum size of each id.
 */
package com.chen.transaction.xa;

public interface Xid {
	public static final int MAXGTRIDSIZE = 64;
	public static final int MAXBQUALSIZE = 64;

	public abstract int getFormatId();

	public abstract byte[] getGlobalTransactionId();

	public abstract byte[] getBranchQualifier();
}
