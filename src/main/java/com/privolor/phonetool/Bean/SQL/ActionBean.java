/*
 * Holds a sortNum with only a getter, so an instance built with new reads 0.
 */
package com.privolor.phonetool.Bean.SQL;

public class ActionBean {
    private int sortNum;

    public int getSortNum() {
        return sortNum;
    }
}
