/*
 * Minimal INI parser that fills an InitInfo with groups of key/value strings. readInitFile loads
 * the whole file and passes the text to readInitInfo, returning null when the file yields no text.
 */
package com.px.client.data;

import com.chen.util.FileTool;
import com.chen.util.StringTool;

import java.io.File;
import java.util.HashMap;

public class IniReader {
    private static final String TAG=IniReader.class.getSimpleName();
    public static InitInfo readInitFile(InitInfo ini, String filePath) {
        final String str= FileTool.readString(new File(filePath));
        if(StringTool.isNotEmpty(str)) {
            if(ini==null) {
                ini=new InitInfo();
            }
            readInitInfo(ini, str);
            return ini;
        }
        return null;
    }
    private static void readInitInfo(InitInfo ini, String str) {
        // Splits on line feeds only; trim then removes the carriage return from CRLF lines, such
        // as the defaults DeviceModuleImpl writes.
        final String[] strs=str.split("\\\n");
        HashMap<String, String> group=null;
        if(strs!=null) {
            for(int i=0;i<strs.length;i++) {
                final String line=strs[i].trim();
                // A [name] line opens a new group through addGroup, and the keys that follow go
                // into it.
                if(line.startsWith("[") && line.endsWith("]")) {
                    final String g=line.substring(1, line.length()-1);
                    group=ini.addGroup(g);
                } else {
                    // '=' is preferred; ':' is used only when there is no '=' after the first
                    // character. For example, "BaudRate=2400" gives BaudRate and 2400, and "a:b=c"
                    // gives the key a:b. Lines with neither, such as blank lines, are ignored.
                    int off=line.indexOf('=');
                    if(off<=0) {
                        off=line.indexOf(':');
                    }
                    if(off>0) {
                        final String key=line.substring(0, off).trim();
                        final String value=line.substring(off+1, line.length()).trim();
                        // Keys that appear before any section go into an unnamed group added on
                        // first use.
                        if(group==null) {
                            group=ini.addGroup("");
                        }
                        group.put(key, value);
                    }
                }
            }
        }
    }
}
