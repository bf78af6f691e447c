// Stand-in for the RongCloud IM SDK (not served by any registry): a message of a conversation.
package io.rong.imlib.model;

/**
 * Unlike the SDK's Message, which implements Parcelable, this stub does not, so it cannot be put
 * into a Bundle or an Intent as a Parcelable.
 */
public class Message {
    public enum MessageDirection { SEND, RECEIVE }

    private String targetId, senderUserId, objectName;
    private Conversation.ConversationType conversationType;
    private MessageContent content;
    private long sentTime;
    private MessageDirection messageDirection;

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message m = new Message();
        m.targetId = targetId;
        m.conversationType = type;
        m.content = content;
        return m;
    }

    protected void copyFrom(Message m) {
        targetId = m.targetId; senderUserId = m.senderUserId; objectName = m.objectName; conversationType = m.conversationType;
        content = m.content; sentTime = m.sentTime; messageDirection = m.messageDirection;
    }

    public String getTargetId() { return targetId; }
    public void setTargetId(String targetId) { this.targetId = targetId; }
    public String getSenderUserId() { return senderUserId; }
    public void setSenderUserId(String senderUserId) { this.senderUserId = senderUserId; }
    public String getObjectName() { return objectName; }
    public void setObjectName(String objectName) { this.objectName = objectName; }
    public Conversation.ConversationType getConversationType() { return conversationType; }
    public void setConversationType(Conversation.ConversationType type) { conversationType = type; }
    public MessageContent getContent() { return content; }
    public void setContent(MessageContent content) { this.content = content; }
    public long getSentTime() { return sentTime; }
    public void setSentTime(long sentTime) { this.sentTime = sentTime; }
    public MessageDirection getMessageDirection() { return messageDirection; }
    public void setMessageDirection(MessageDirection direction) { messageDirection = direction; }
}
