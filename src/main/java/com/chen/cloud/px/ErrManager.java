/*
 * Turns an error code into display text by looking it up in CloudErrCode.ERR_STRS, with a fallback
 * message for codes outside the table.
 */
package com.chen.cloud.px;

public class ErrManager {

    // ERR_STRS is indexed by (code - 9999)
    public static String getErrStr(int errCode) {
        if (errCode >= 9999
                && errCode < CloudErrCode.ERR_STRS.length + 9999) {
            return CloudErrCode.ERR_STRS[errCode - 9999];
        } else {
            return "未知错误 " + errCode;
        }
    }

    public static String getErrStrWithCode(int errCode) {
        // Zero is checked first because it lies below 9999 and would otherwise get the
        // unknown-error text.
        if (errCode == 0)
            return "无错误";
        else if (errCode >= 9999
                && errCode < CloudErrCode.ERR_STRS.length + 9999) {
            return CloudErrCode.ERR_STRS[errCode - 9999]
                    + "(" + errCode + ")";
        } else {
            return "未知错误 " + errCode;
        }
    }

}
