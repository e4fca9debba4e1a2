package com.chen.util;

import com.chen.json.JsonValue;

/**
 * %s 字符串
 * %d（%i）有符号十进制数
 * %ld 十进制长整型（64位）
 * %lld 十进制长整型（64位）
 * %f  带小数点的浮点数
 * %e  带小数点的浮点数
 * %u  无符号十进制整型
 * %o  8进制整型
 * %x,%p  16进制整型(64位),小写字母表示
 * %X  16进制整型(64位),大写字母表示
 * %.nf  保留n位小数点
 */
@SuppressWarnings({"unused"})
public class JsonStringFormat {

    private static final String TAG="JsonStringFormat";

    private static long toLong(JsonValue object) {
        return object!=null?object.asLong():0;
    }
    private static double toDouble(JsonValue object) {
        return object!=null?object.asDouble():0.;
    }
    private static String toString(JsonValue object) {
        return object!=null?object.asString():"";
    }

    // An index past the end of args gives the same defaults as a null value.
    private static long toLong(JsonValue[] args, int argOff) {
        return argOff<args.length?toLong(args[argOff]):0;
    }
    private static double toDouble(JsonValue[] args, int argOff) {
        return argOff<args.length?toDouble(args[argOff]):0.;
    }
    private static String toString(JsonValue[] args, int argOff) {
        return argOff<args.length?toString(args[argOff]):"";
    }
    /**
     * 根据输入参数列表，格式化字符串
     * @param format 格式字符串
     * @param args 参数列表
     * @return 格式化之后的字符串
     */
    public static String format(String format, JsonValue[]args){
        // A null or empty format, or an empty argument list, returns the format unchanged, so "%s"
        // with no arguments stays "%s".
        if(StringTool.isNotEmpty(format)&&args!=null&&args.length>0){
            StringBuilder sb = new StringBuilder(64);
            char[]cs=new char[format.length()];
            format.getChars(0,cs.length,cs,0);
            int argOff=0;
            for(int i=0,len=cs.length;i<len;i++){
                switch(cs[i]){
                    case '%':
                        // Reads the character after "%". A trailing "%" is copied as plain text.
                        if(i+1>=len){
                            sb.append('%');
                            break;
                        }
                        switch(cs[++i]){
                            case 'X':
                                // toHexString treats the long as unsigned 64-bit, so -1 gives
                                // "FFFFFFFFFFFFFFFF".
                                sb.append(Long.toHexString(toLong(args,argOff++)).toUpperCase());
                                break;
                            case 'x':
                            case 'p':
                                sb.append(Long.toHexString(toLong(args,argOff++)));
                                break;
                            case 'o':
                                sb.append(Long.toOctalString(toLong(args,argOff++)));
                                break;
                            case 'f':
                                // Appends Java's default double text, so 222.0 gives "222.0", not
                                // a fixed six decimals.
                                sb.append(toDouble(args,argOff++));
                                break;
                            case 'e':
                                sb.append(toDouble(args,argOff++));
                                break;
                            case 'd':
                            case 'i':
                                sb.append(toLong(args,argOff++));
                                break;
                            case 'u':
                                sb.append(toLong(args,argOff++)&0xFFFFFFFFFFFFFFFFL);
                                break;
                            case 'l':
                                // %ld and %lld both read a long, and i skips the extra letters.
                                // Otherwise a '%' is written and i steps back, so the 'l' is
                                // copied as text.
                                if(cs[i+1]=='d'){
                                    sb.append(toLong(args,argOff++));
                                    i+=1;
                                    break;
                                }else if(cs[i+1]=='l'&&cs[i+2]=='d'){
                                    sb.append(toLong(args,argOff++));
                                    i+=2;
                                    break;
                                }
                                sb.append('%');
                                i--;
                                break;
                            case 's':
                            case 'S':
                                sb.append(toString(args,argOff++));
                                break;
                            case '.':
                                if(cs[i+2]=='f'){
                                    // The single character after '.' is used as the precision, so
                                    // only one-digit precisions are taken. Example: "%.1f" with
                                    // 333.0 gives "333.0", trimmed to "333"; "%.2f" with 3.10
                                    // gives "3.1".
                                    String s = String.format("%." + cs[i + 1]+"f" , toDouble(args,argOff++));
                                    int j=s.indexOf('.');
                                    // Trimming runs only when a '.' is present, so "%.0f" of 100
                                    // keeps "100". String.format uses the default locale, and
                                    // where that locale's separator is not '.' the text is kept
                                    // whole.
                                    if(j>0){
                                        // 去掉小数末尾的0
                                        int last=s.length()-1;
                                        while (s.charAt(last) == '0') {
                                            last--;
                                        }
                                        if(s.charAt(last)!='.')last++;
                                        sb.append(s,0,last);
                                    }else{
                                        sb.append(s);
                                    }
                                    i+=2;
                                    break;
                                }else if(cs[i+2]=='F'){
                                    String d=String.format("%." +cs[i+1]+"f" , toDouble(args,argOff++));
                                    sb.append(d);
                                    i+=2;
                                    break;
                                }
                                break;
                            default:
                                sb.append('%');
                                i--;
                                break;
                        }
                        break;
                    default:
                        sb.append(cs[i]);
                        break;
                }
            }
            format=sb.toString();
        }
        return format;
    }
    // Formats a sample pattern with mixed strings, ints and doubles, and logs the result.
    private static void test(){
        String format="%s __ %d __ %f __ %f __ %.0f __ %.1f __ %f %.1f %.1f %.5f %.5f";
        JsonValue[]args=new JsonValue[]{JsonValue.valueOf("呢超低空"),JsonValue.valueOf(666),
                JsonValue.valueOf(222f),
                JsonValue.valueOf(333.444),JsonValue.valueOf(111.222),JsonValue.valueOf(555.666),JsonValue.valueOf(888.999),
                JsonValue.valueOf(333.4),JsonValue.valueOf(333.0),JsonValue.valueOf(444),JsonValue.valueOf(444.77)};

        Log.d(TAG,"2. %s",format(format,args));
    }
    // Opens the log around test so that the output is recorded.
    public static void main(String[] args) {
        Log.initLog(TAG);
        test();
        Log.closeLog();
    }
}
