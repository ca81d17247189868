/*
 * Immutable holder for a single message string, created only through getInstance because the
 * constructor is private.
 */
package com.mc.powersave.elephant.model;

public class MessageWrap {

    public final String message;

    public static MessageWrap getInstance(String message){
        return new MessageWrap(message);
    }

    private MessageWrap(String message) {
        this.message = message;
    }
}
