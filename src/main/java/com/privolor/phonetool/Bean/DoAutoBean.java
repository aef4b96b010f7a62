/*
 * Pairs an int status type with a message string; only the type can be read through a getter.
 */
package com.privolor.phonetool.Bean;

/**
 * EventBus 消息：动作执行的状态
 */
public class DoAutoBean {
    private int type;
    private String msg;

    public DoAutoBean(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public int getType() {
        return type;
    }
}
