package com.chen.util;

import java.net.URLEncoder;

public class TransLate
{
    private final static String TAG = "TransLate";

    // 有道翻译
    static public String youdaoTranslate(String str)
    {
        try
        {
            String strUrl = "http://fanyi.youdao.com/openapi.do?keyfrom=YOUR_KEYFROM&key=YOUR_API_KEY&type=data&doctype=xml&version=1.1&q=" + URLEncoder.encode(str, "UTF-8");
            byte[] ret = IOTool.downLoad(strUrl);

            if (ret != null)
            {
                String rs = new String(ret, "UTF-8");
                //<paragraph><![CDATA[menu]]></paragraph>
                String start = "<paragraph><![CDATA[";
                int i = rs.indexOf(start);
                int j = rs.indexOf("]]></paragraph>");

                // Only the first marker pair counts. Because i must be above 0, a reply that
                // starts with the marker is treated as not found and str stays the input.
                if (i > 0 && j > i)
                    str = rs.substring(i + start.length(), j);
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, ex);
        }

        return str;
    }

    // 百度翻译
    static public String baiduTranslate(String str)
    {
        try
        {
            String strUrl = "http://openapi.baidu.com/public/2.0/bmt/translate";
            String param1 = "client_id=YOUR_CLIENT_ID&q=";
            String param2 = "&from=auto&to=auto";

            param1 += URLEncoder.encode(str, "UTF-8");

            byte[] ret = IOTool.downLoad(strUrl + "?" + param1 + param2);

            // Unlike youdaoTranslate, a reply without the markers is returned whole, so a caller
            // can get raw response text back.
            if (ret != null)
            {
                String rs = new String(ret, "UTF-8");

                String start = "\"dst\":\"";
                int i = rs.indexOf(start);
                int j = rs.indexOf("\"}]}");

                if (i > 0 && j > i)
                {
                    rs = rs.substring(i + start.length(), j);
                    // A malformed escape makes decodeUnicode throw NumberFormatException before
                    // str is assigned, so the catch below logs it and the input text is returned.
                    str = decodeUnicode(rs);
                }
                else
                    str = rs;
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, ex);
        }

        return str;
    }

    static private String getBaiduToken()
    {
        String strUrl = "https://openapi.baidu.com/oauth/2.0/token?grant_type=client_credentials&client_id=YOUR_CLIENT_ID" ;
        final String secretKey = "YOUR_CLIENT_SECRET";

        strUrl += "&client_secret=" + secretKey + "&";

        byte[] ret = IOTool.downLoad(strUrl);

        if (ret != null)
        {
            strUrl = new String(ret);
            Log.d(TAG, "data length=%d", strUrl.length());
        }

        return strUrl;
    }

    // 百度文字转mp3语音
    static public byte[] baiduTextToMp3(String text)
    {
        try
        {
            String str = "http://tsn.baidu.com/text2audio";

            str += "?tex=" + URLEncoder.encode(text, "UTF-8");
            str += "&lan=zh&cuid=111&ctp=1&tok=YOUR_ACCESS_TOKEN";

            Log.d(TAG, "tex=%s", text);

            // The downloaded bytes are returned as they are; a null download and a thrown
            // exception both end in null.
            byte[] ret = IOTool.downLoad(str);

            if (ret != null)
                return ret;
        }
        catch (Exception ex)
        {
            Log.e(TAG, ex);
        }

        return null;
    }

    // 将unicode转义串解码为字符串
    static private String decodeUnicode(String dataStr)
    {
        if (dataStr.contains("\\u"))
        {
            char[] data = dataStr.toCharArray();
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < data.length; i++)
            {
                if (i < data.length - 5 && data[i] == '\\' && data[i + 1] == 'u')
                {
                    int ch = Integer.parseInt(new String(data, i + 2, 4), 16);

                    sb.append((char) ch);
                    i += 5;
                }
                else
                    sb.append(data[i]);
            }

            return sb.toString();
        }
        else
            return dataStr;
    }

    // test
    static public void main(String[] args)
    {
        Log.initLog("Test");

        getBaiduToken();

        String[] ss = new String[] { "轮询", "确认", "拒绝", "登录", "退出", "请求发送数据", "下发菜品数据", "下载状态查询", "休眠", "关机", "开台", "修改抬头", "换台", "并台", "撤台", "打印点菜单", "登录", "客户要求", "点菜", "开预订台", "加菜", "退菜", "账单查询", "空闲台汇总", "按桌号查空闲台", "整张桌子催菜", "按菜品催菜", "按菜类催菜", "勾单", "赠菜", "打印结账单", "修改密码", "信号测试"
                };

        for (int i = 0; i < ss.length; i++)
        {
            Log.i(TAG, "youdaoTransLate('%s') = '%s'", ss[i], youdaoTranslate(ss[i]));
            Log.i(TAG, "baiduTransLate('%s') = '%s'", ss[i], baiduTranslate(ss[i]));
        }

        Log.closeLog();
    }
}
