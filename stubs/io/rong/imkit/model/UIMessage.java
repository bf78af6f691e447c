// Stand-in for the RongCloud IM SDK (not served by any registry): a message as shown in a message list.
package io.rong.imkit.model;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class UIMessage extends Message {
    private UserInfo userInfo;

    public static UIMessage obtain(Message message) {
        UIMessage m = new UIMessage();
        m.copyFrom(message);
        m.userInfo = message.getContent() == null ? null : message.getContent().getUserInfo();
        return m;
    }

    public UserInfo getUserInfo() { return userInfo; }
    public void setUserInfo(UserInfo userInfo) { this.userInfo = userInfo; }

    /** The list row: the text alone for own messages, else "sender: text". */
    @Override
    public String toString() {
        String text = getContent() == null ? "" : String.valueOf(getContent().getContent());
        String name = userInfo != null && userInfo.getName() != null ? userInfo.getName() : getSenderUserId();
        return getMessageDirection() == MessageDirection.SEND || name == null ? text : name + ": " + text;
    }
}
