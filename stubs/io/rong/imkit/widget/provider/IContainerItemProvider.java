// Stand-in for the RongCloud IM SDK (not served by any registry): the view provider of a message content type.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

public interface IContainerItemProvider {
    View newView(Context context, ViewGroup group);

    abstract class MessageProvider implements IContainerItemProvider {
        public abstract void bindView(View view, int position, MessageContent content, UIMessage message);
        public abstract Spannable getContentSummary(MessageContent content);
        public abstract void onItemClick(View view, int position, MessageContent content, UIMessage message);
        public abstract void onItemLongClick(View view, int position, MessageContent content, UIMessage message);
    }
}
