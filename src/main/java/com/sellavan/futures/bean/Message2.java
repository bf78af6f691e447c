/*
 * Holds one user message. The constructor keeps id, content, name, status and send time. It drops
 * messageDesc, messageType and messageTypeName, which have no fields.
 */
package com.sellavan.futures.bean;

/** One user message (User/QueryUserMessage); status 2 is unread. */
public final class Message2 {
    public int id, messageStatus;
    public String messageContent, messageName, sendTime;

    public Message2(int id, String messageContent, String messageDesc, String messageName, int messageStatus, int messageType,
            String messageTypeName, String sendTime) {
        this.id = id;
        this.messageContent = messageContent;
        this.messageName = messageName;
        this.messageStatus = messageStatus;
        this.sendTime = sendTime;
    }
}
