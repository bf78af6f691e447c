// Stand-in for the RongCloud IM SDK (not served by any registry): in-memory chat rooms; "connecting" accepts any non-empty token,
// sent or received messages are kept per room and handed to the open message lists, which draw a message through the
// provider registered for its content class.
package io.rong.imkit;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imkit.fragment.MessageListFragment;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongIM {
    private static final RongIM instance = new RongIM();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, List<Message>> rooms = new HashMap<>();
    private final List<MessageListFragment> lists = new ArrayList<>();
    private final Map<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider> providers = new HashMap<>();
    /** There is no chat server here, so the token itself stands for the connected user. */
    private String userId;

    public static RongIM getInstance() { return instance; }

    /** Draws the messages whose content class the provider's {@link ProviderTag} names through that provider. */
    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        instance.providers.put(provider.getClass().getAnnotation(ProviderTag.class).messageContent(), provider);
    }

    public IContainerItemProvider.MessageProvider getProvider(MessageContent content) {
        return content == null ? null : providers.get(content.getClass());
    }

    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        instance.main.post(new Runnable() { public void run() {
            if (token == null || token.isEmpty()) { callback.onTokenIncorrect(); return; }
            instance.userId = token;
            callback.onSuccess(token);
        }});
    }

    public void sendMessage(final Message message, String pushContent, String pushData, final IRongCallback.ISendMessageCallback callback) {
        callback.onAttached(message);
        main.post(new Runnable() { public void run() {
            if (userId == null) { callback.onError(message, RongIMClient.ErrorCode.NOT_CONNECTED); return; }
            message.setSenderUserId(userId);
            message.setSentTime(System.currentTimeMillis());
            deliver(message, Message.MessageDirection.SEND);
            callback.onSuccess(message);
        }});
    }

    /** Hands a message from another member of the room to this client, as the chat server would. */
    public void receiveMessage(Message message) { deliver(message, Message.MessageDirection.RECEIVE); }

    private void deliver(Message message, Message.MessageDirection direction) {
        message.setMessageDirection(direction);
        getMessages(message.getTargetId()).add(message);
        for (MessageListFragment list : lists)
            if (TextUtils.equals(message.getTargetId(), list.getTargetId())) list.getHandler().obtainMessage(3, UIMessage.obtain(message)).sendToTarget();
    }

    public List<Message> getMessages(String targetId) {
        List<Message> room = rooms.get(targetId);
        if (room == null) rooms.put(targetId, room = new ArrayList<>());
        return room;
    }

    public void addMessageList(MessageListFragment list) { lists.add(list); }

    public void removeMessageList(MessageListFragment list) { lists.remove(list); }
}
