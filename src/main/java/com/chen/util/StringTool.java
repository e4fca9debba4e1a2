/*
 * Static string helpers for empty and blank tests, comma joining, appending to an array and
 * null-safe equality, plus turning raw bytes into text. byteArrayToString picks the charset in
 * three steps: it first looks for a UTF-16 byte-order mark, then asks decodeUtf8 whether the lead
 * bytes account for every byte as UTF-8, and otherwise uses GBK. main feeds one sample string
 * through that detection in four encodings, between Log.initLog and Log.closeLog.
 */
package com.chen.util;

public class StringTool
{
    private final static String TAG = "StringTool";

    /*******************************************************************************************************************
     *
     * check string is nil or blank
     *
     ******************************************************************************************************************/
    public static boolean isNotEmpty(String string)
    {
        return (string != null && string.isEmpty() == false);
    }

    public static boolean isEmpty(String string)
    {
        return (string == null || string.isEmpty());
    }

    public static boolean isEmptyOrBlank(String string)
    {
        if (string == null || string.isEmpty() || string.trim().isEmpty())
            return true;
        else
            return false;
    }

    public static boolean isNotEmptyOrBlank(String string)
    {
        if (string == null || string.isEmpty() || string.trim().isEmpty())
            return false;
        else
            return true;
    }

    /**
     * Elements are joined by commas with no spaces, e.g. {"a","b"} gives "a,b". A null element
     * appears as "null", and a null or empty array gives "" rather than null.
     */
    public static String stringArrayToString(String[] data)
    {
        StringBuilder ret = new StringBuilder();

        if (data != null && data.length > 0)
        {
            for (int i = 0; i < data.length; i++)
            {
                if (i > 0)
                    ret.append(",");

                ret.append(data[i]);
            }
        }

        return ret.toString();
    }

    // translate byte array to string
    public static String byteArrayToString(byte[] b)
    {
        try
        {
            // The BOM test reads two bytes, so a single byte is decoded with the platform default
            // charset instead.
            if (b == null)
                return "";
            else if (b.length < 2)
                return new String(b);

            String charcode = "GBK";

            // Java's "UTF-16" decoder reads either mark to choose the byte order and drops the
            // mark from the result.
            if (b[0] == (byte) 0xff && b[1] == (byte) 0xfe)
                charcode = "UTF-16";
            else if (b[1] == (byte) 0xff && b[0] == (byte) 0xfe)
                charcode = "UTF-16";
            else if (decodeUtf8(b, 0, b.length) == b.length) // 如果是utf8编码串，将其转化为普通string
                charcode = "UTF-8";

            try
            {
                // CRLF pairs are folded to \n, and an unsupported charset gives "" instead of an
                // exception.
                return new String(b, charcode).replace("\r\n", "\n");
            }
            catch (Exception ex)
            {
                return "";
            }
        }
        catch (Throwable ex)
        {
            Log.e(TAG, ex);
            return "";
        }
    }

    // 解析utf8编码串，返回正确的长度；如果长度小于输入，原样输出即可
    public static int decodeUtf8(byte[] b, int off, int n)
    {
        int i = off;
        int l = n + off;

        while (i < l)
        {
            int v = b[i] & 0xff;

            if ((v & 0x80) == 0) // 1byte
            {
                i++;
                continue;
            }

            if (i + 1 == l || (v & 0x40) == 0) // 剩余字节不够或首字节无效
                break;

            // 接下对字符长度进行判断
            if ((v & 0x20) == 0) // 2byte
            {
                i += 2;
                continue;
            }

            if (i + 2 == l) // 3byte，但只有2 byte
                break;

            if ((v & 0x10) != 0) // 4byte
            {
                if (i + 3 == l) // 4byte，但只有3 byte
                    break;

                i += 4;
                continue;
            }

            i += 3;
        }

        Log.i(TAG, "now=%d len=%d", i, l);

        return i;
    }

    // test
    public static void main(String[] args)
    {
        Log.initLog("Test");

        String s = "编码测试123";
        String[] charcodes = new String[] { "UTF-8", "GBK", "UTF-16BE", "UTF-16LE" };

        for (int i = 0; i < charcodes.length; i++)
        {
            try
            {
                byte[] data = s.getBytes(charcodes[i]);

                // The byte-order marks are prepended by hand, FE FF for big-endian and FF FE for
                // little-endian, so both UTF-16 branches of byteArrayToString get exercised.
                if (charcodes[i].equals("UTF-16BE"))
                    data = ArrayTool.mergeArray(new byte[] { (byte) 0xfe, (byte) 0xff }, data);
                else if (charcodes[i].equals("UTF-16LE"))
                    data = ArrayTool.mergeArray(new byte[] { (byte) 0xff, (byte) 0xfe }, data);

                Log.i(TAG, "data=" + NumTool.byteArrayToString(data));

                String rs = byteArrayToString(data);

                Log.i(TAG, "test %s = \"%s\"", charcodes[i], rs);
            }
            catch (Exception ex)
            {
                Log.e(TAG, ex);
            }
        }

        Log.closeLog();
    }

    // append dst after src
    static public String[] merge(String[] src, String dst)
    {
        // src is left untouched; a null or empty src gives a one-element array holding only dst.
        if (src == null || src.length < 1)
            return new String[] { dst
            };
        else
        {
            int i, count = src.length;
            String[] rs = new String[count + 1];

            for (i = 0; i < count; i++)
                rs[i] = src[i];

            rs[i] = dst;

            return rs;
        }
    }

    static public boolean equals(String a, String b)
    {
        if (a == null)
            return (b == null);
        else
            return a.equals(b);
    }
}
