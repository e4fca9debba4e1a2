/*
 * Implements the coupon checker with fixed answers decided by the code's text, with no remote
 * call. Codes starting with "1" succeed, all others fail with a not-found message, and codes
 * ending in "9" are delayed 2 seconds first. Checking applies only to checkType 1, every code must
 * be 12 characters long, and cancelling is always allowed. setContext must be called before a
 * successful check, because that path reads the context's current value.
 */
package com.px.client.data;

import com.chen.util.IOTool;
import com.chen.util.Log;
import com.px.db.groupon.GrouponCheckResult;
import com.px.db.groupon.GrouponResult;
import com.px.db.groupon.IGrouponChecker;
import com.px.db.groupon.IGrouponContext;
import com.px.db.groupon.UseGrouponResult;

import java.util.Map;
import java.util.Random;

public class DefaultGrouponChecker implements IGrouponChecker
{
    private static final String TAG = "DefaultGrouponChecker";

    private IGrouponContext context;

    /**
     * Seeded with the current time, so generated codes differ between runs.
     */
    private final Random r = new Random(System.currentTimeMillis());

    private final int meituanLength = 12;

    @Override
    public boolean needCheck(int checkType)
    {
        return checkType == 1;
    }

    @Override
    public int getMaxLength(int checkType)
    {
        return 12;
    }

    @Override
    public int getMinLength(int checkType)
    {
        return 12;
    }

    /**
     * Any exception, such as a null id or a missing context for a code starting with "1", is
     * logged and returned as a failed result whose message includes the exception text.
     */
    @Override
    public GrouponCheckResult checkGroupon(int checkType, Map<String, String> grouponCheckArg, String id )
    {
        GrouponCheckResult ret = new GrouponCheckResult();
        try
        {
            if(id.endsWith("9"))
            {
                //模拟网络异常
                IOTool.safeSleep(2000);
            }
            if(id.startsWith("1"))
            {
                ret.setSuccess(true);
                ret.setNum(12);
                ret.setPrice(80.0);
                ret.setValue(context.getCurrentValue());
                ret.setTime("2018-12-22");
                ret.setDesc("美团测试券");
            }
            else
            {
                ret.setSuccess(false);
                ret.setErrMsg("券号不存在");
            }
        }
        catch (Throwable e)
        {
            Log.e(TAG, e);
            ret.setSuccess(false);
            ret.setErrMsg("验券错误," + e.getMessage());
        }
        return ret;
    }

    @Override
    public void setContext(IGrouponContext context)
    {
        this.context=context;
    }

    /**
     * Builds size random decimal digits, for example "407" for size 3; size 0 gives an empty
     * string.
     */
    public String getRandomNumString(int size)
    {
        char[] c=new char[size];
        for(int i=0;i<size; i++)
        {
            c[i]=(char)(r.nextInt(10)+'0');
        }
        return new String(c);
    }

    @Override
    public UseGrouponResult useGroupon(int checkType, Map<String, String> grouponCheckArg, String couponCode, int count, String billId, String eId, String eName)
    {
        UseGrouponResult ret = new UseGrouponResult();
        try
        {
            if (couponCode.endsWith("9"))
            {
                //模拟网络异常
                IOTool.safeSleep(2000);
            }
            if (couponCode.startsWith("1"))
            {
                ret.setSuccess(true);
                // The given code fills slot 0 and each further slot gets a random 12-digit code. A
                // count of 0 or less makes this step throw, which the catch turns into a failed
                // result.
                String[] coupons = new String[count];
                coupons[0] = couponCode;
                for (int i = 1; i < count; i++)
                {
                    coupons[i] = getRandomNumString(meituanLength);
                }
                ret.setCouponCodes(coupons);
            }
            else
            {
                ret.setSuccess(false);
                ret.setErrMsg("券号不存在");
            }
        }
        catch (Throwable e)
        {
            Log.e(TAG, e);
            ret.setSuccess(false);
            ret.setErrMsg("用券错误," + e.getMessage());
        }
        return ret;
    }

    /**
     * Accepts or rejects by the same prefix rule without generating codes; the UseGrouponResult it
     * builds is returned as the GrouponResult.
     */
    @Override
    public GrouponResult cancelUseGroupon(int checkType, Map<String, String> grouponCheckArg, String couponCode, String billId, String eId, String eName)
    {
        UseGrouponResult ret = new UseGrouponResult();
        try
        {
            if (couponCode.endsWith("9"))
            {
                //模拟网络异常
                IOTool.safeSleep(2000);
            }
            if (couponCode.startsWith("1"))
            {
                ret.setSuccess(true);
            }
            else
            {
                ret.setSuccess(false);
                ret.setErrMsg("券号不存在");
            }
        }
        catch (Throwable e)
        {
            Log.e(TAG, e);
            ret.setSuccess(false);
            ret.setErrMsg("用券错误," + e.getMessage());
        }
        return ret;
    }

    @Override
    public boolean canCancel(int checkType)
    {
        return true;
    }
}
