// Stand-in for the RongCloud IM SDK (not served by any registry): the message list of the parent ConversationFragment's room;
// a message is drawn by the provider registered for its content, else as a plain text row.
// Handler what codes: 1 = show the room's stored messages, 2 = show the List<UIMessage> in obj,
// 3 = append the UIMessage in obj (a message sent or received now).
package io.rong.imkit.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class MessageListFragment extends Fragment implements Handler.Callback {
    private final Handler handler = new Handler(Looper.getMainLooper(), this);
    private final List<UIMessage> items = new ArrayList<>();
    private ArrayAdapter<UIMessage> adapter;

    public Handler getHandler() { return handler; }

    public String getTargetId() {
        Fragment parent = getParentFragment();
        return parent instanceof ConversationFragment && ((ConversationFragment) parent).getUri() != null
                ? ((ConversationFragment) parent).getUri().getQueryParameter("targetId") : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RongIM.getInstance().addMessageList(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getContext());
        list.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        list.setAdapter(adapter = new ArrayAdapter<UIMessage>(getContext(), android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                UIMessage message = getItem(position);
                IContainerItemProvider.MessageProvider provider = RongIM.getInstance().getProvider(message.getContent());
                if (provider != null) {
                    View view = provider.newView(getContext(), parent);
                    provider.bindView(view, position, message.getContent(), message);
                    return view;
                }
                TextView row = (TextView) super.getView(position, convertView instanceof TextView ? convertView : null, parent);
                row.setGravity(getItem(position).getMessageDirection() == Message.MessageDirection.SEND ? Gravity.END : Gravity.START);
                return row;
            }
        });
        handler.sendEmptyMessage(1);
        return list;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean handleMessage(android.os.Message msg) {
        switch (msg.what) {
            case 1:
                items.clear();
                if (getTargetId() != null) for (Message m : RongIM.getInstance().getMessages(getTargetId())) items.add(UIMessage.obtain(m));
                break;
            case 2:
                if (msg.obj == null) return true;
                items.clear();
                items.addAll((List<UIMessage>) msg.obj);
                break;
            case 3:
                items.add((UIMessage) msg.obj);
                break;
            default:
                return false;
        }
        if (adapter != null) adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RongIM.getInstance().removeMessageList(this);
    }
}
