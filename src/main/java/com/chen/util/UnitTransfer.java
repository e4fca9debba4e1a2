/*
 * Converts a weight in kilograms into a named unit by finding the unit's position in units and
 * multiplying by how many of that unit make one kilogram. It also trims decimal strings held in a
 * StringBuilder to two or three places. The case numbers in both switches are positions in units,
 * so the array order and the case labels must change together.
 */
package com.chen.util;

import java.math.BigDecimal;

public class UnitTransfer {
    static String[] units = {
            "公斤", "千克", "kg",
            "克", "g",
            "十克",
            "百克",
            "市斤",
            "斤",
            "两",
            "钱",
            "担",
    };

    //计算KG 到 当前单位，未知单位返回 999999
    public static double kgToUnitMax(String unit, double value) {
        // An unmatched unit leaves the sentinel 999999. For example, 2.5 kg with unit 克 becomes
        // cal(2.5, 1000) = 2500.
        double rs = 999999;

        int n = ArrayTool.findObj(units, unit);

        switch (n)
        {
            case 0: // 公斤
            case 1: // 千克
            case 2: // kg
                rs = value;
                break;
            case 3: // 克
            case 4: // g
                rs = cal(value, 1000);
                break;
            case 5: // 十克
                rs = cal(value, 100);
                break;
            case 6: // 百克
                rs = cal(value, 10);
                break;
            case 7: // 市斤
            case 8: // 斤
                rs = cal(value, 2);
                break;
            case 9: // 两
                rs = cal(value, 20);
                break;
            case 10: // 钱
                rs = cal(value, 200);
                break;
            case 11: // 担
                rs = cal(value, 0.02);
                break;
        }
        return rs;
    }

    //计算KG 到 当前单位
    public static Double kgToUnit(String unit,double value) {
        // Here an unmatched unit returns value unchanged; this is the only difference from
        // kgToUnitMax. For example, 3 kg in 斤 gives cal(3, 2) = 6, and in 担 gives cal(3, 0.02),
        // about 0.06.
        double rs = value;

        int n = ArrayTool.findObj(units, unit);

        switch (n)
        {
            case 0: // 公斤
            case 1: // 千克
            case 2: // kg
                rs = value;
                break;
            case 3: // 克
            case 4: // g
                rs = cal(value, 1000);
                break;
            case 5: // 十克
                rs = cal(value, 100);
                break;
            case 6: // 百克
                rs = cal(value, 10);
                break;
            case 7: // 市斤
            case 8: // 斤
                rs = cal(value, 2);
                break;
            case 9: // 两
                rs = cal(value, 20);
                break;
            case 10: // 钱
                rs = cal(value, 200);
                break;
            case 11: // 担
                rs = cal(value, 0.02);
                break;
        }

        return rs;
    }

    public static double cal(double value, double scale)
    {
        return getCalScal(value, scale);
    }

    private static double getCalScal(double value, double scale)
    {
        // BigDecimal.valueOf uses the double's shortest decimal text, while new BigDecimal(scale)
        // takes its exact binary value. The product is rounded back to double by doubleValue.
        BigDecimal bdScale = new BigDecimal(scale);
        BigDecimal bdValue = BigDecimal.valueOf(value);

        double rs = bdScale.multiply(bdValue).doubleValue();

        return rs;
    }
    public static void main(String[] args)
    {
        StringBuilder sb=new StringBuilder("3000");
        System.out.println("千克："+sb.toString());
        boolean keepNum = false;
        if (keepNum)
        {
            keepNum3UnUP(sb);
            System.out.println("保留2位小数:  ="+sb);
        }

    }

    /**
     * 处理成字符串的处理
     * 保留两位小数
     * @param sb
     */
    public static void keepNum2(StringBuilder sb)
    {
        // Rounds to two decimals by looking at the third decimal digit only; i stops at the first
        // '.', or at the length when there is none. Fewer than three decimals, or no dot, leaves
        // sb unchanged. For "1234.456" the 6 raises the second decimal in place, giving "1234.46".
        // When the second decimal is '9' the text is cut to two decimals; if it must round up, it
        // is reparsed, raised by 0.011 and reformatted by NumTool.floatString so the carry
        // spreads, e.g. "1.295" becomes 1.29 + 0.011.
        int limit = 3;//1234.45

        int len = sb.length();
        int i = 0;
        for ( ; i < len; i++)
        {
            if (sb.charAt(i) == '.')// 1111.2312
                break;
        }
        if (len - i >= limit + 1)
        {
            boolean up = sb.charAt(i + limit) >= '5';
            char pre = sb.charAt(i + limit - 1);
            if (up && pre < '9')
            {
                sb.setLength(i + limit - 1);
                sb.append((char) (pre + 1));

            }
            else
            {
                sb.setLength(i + limit);

                if (up)
                {
                    String num = sb.toString();
                    sb.setLength(0);
                    sb.append(NumTool.floatString(NumTool.atof(num) + 0.011));
                }
            }
        }
    }

    /**
     * 处理成字符串的处理
     * 保留三位小数 丢掉多余的
     * @param sb
     */
    public static void keepNum3UnUP(StringBuilder sb)
    {
        // Cuts to three decimals without rounding once there are at least four. In "1234.4567" the
        // dot is at 4 and the length is 9, so sb is cut to length 8, giving "1234.456"; "1.234"
        // stays as it is.
        int limit = 4;//1234.456

        int len = sb.length();
        int i = 0;
        for ( ; i < len; i++)
        {
            if (sb.charAt(i) == '.')// 1111.2312
                break;
        }
        if (len - i >= limit + 1)
        {
            sb.setLength(i + limit);

        }
    }


    /**
     * 处理成字符串的处理
     * 保留两位小数 丢掉多余的
     * @param sb
     */
    public static void keepNum2UnUP(StringBuilder sb)
    {
        // Same cut at two decimals: "1234.456" becomes "1234.45", while fewer than three decimals
        // or no dot leave sb unchanged.
        int limit = 3;//1234.45

        int len = sb.length();
        int i = 0;
        for ( ; i < len; i++)
        {
            if (sb.charAt(i) == '.')// 1111.2312
                break;
        }
        if (len - i >= limit + 1)
        {
            sb.setLength(i + limit);

        }
    }
}
