/*
 * Holds one message string, set once by the constructor and only readable afterwards.
 */
package com.draberen.reader.models.events;

/**
 * 文本消息持有者
 */
public class MessageHolder {
    private String message;

    public MessageHolder(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
