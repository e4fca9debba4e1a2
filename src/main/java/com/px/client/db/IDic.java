/*
 * Immutable id and content pair whose string form is the content, with equality and hash based on
 * both fields and null allowed in either.
 */
package com.px.client.db;

import com.chen.util.ObjectTool;

/** 通用的字典
 */
public class IDic {
    private final String id, content;

    public IDic(String id, String content) {
        super();
        this.id = id;
        this.content = content;
    }

    @Override
    public String toString() {
        return content;
    }

    public String getId() {
        return id;
    }
    public String getContent() {
        return content;
    }
    
    private boolean stringEqual(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equals(str2);
    }
    
    @Override
    public boolean equals(Object obj) {
        if(obj != null && obj instanceof IDic) {
            IDic dic = (IDic) obj;
            return stringEqual(id, dic.id) && stringEqual(content, dic.content);
        }
        return false;
    }

    /**
     * Combines both fields, starting from 7 with multiplier 97, so objects that are equal by
     * equals get the same hash.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 97 * hash + ObjectTool.hashCode(this.id);
        hash = 97 * hash + ObjectTool.hashCode(this.content);
        return hash;
    }
}
