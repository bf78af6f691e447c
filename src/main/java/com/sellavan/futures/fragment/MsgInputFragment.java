/*
 * Replaces the imkit message input with a custom bar that sends text to a chat room and opens
 * TradeActivity from a place-order link. onCreateView asks ApiRequests for the chat room with
 * handler as the reply target, and the send button gets its click listener only when the handler
 * receives what 172 carrying a RoomID, so taps before that do nothing. A successful send clears
 * the input, hides the keyboard and calls getAppKeyAndToken through the same handler. Case 177,
 * when it arrives, posts the sent text, the room id and the user's id and name to
 * rongcloud/sendchatmessage, with the fields roomId and content carrying state between these
 * callbacks.
 */
package com.sellavan.futures.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sellavan.common.MiscUtils;
import com.sellavan.common.NetworkUtils;
import com.sellavan.common.ViewUtils;
import com.sellavan.futures.R;
import com.sellavan.futures.activity.TradeActivity;
import com.sellavan.futures.net.ApiClient;
import com.sellavan.futures.net.ApiRequests;
import com.sellavan.futures.util.UserPrefs;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.MessageInputFragment;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

public class MsgInputFragment extends MessageInputFragment{
    View rootView;
    /**
     * Text of the most recent send click; case 177 posts whatever it holds when that message is
     * handled, so a later click before then replaces it.
     */
    String content;
    /**
     * Null until the first 172 message; the send listener reads it at click time, so a later 172
     * message redirects sends to the new room.
     */
    String roomId;
    private TextView placeOrderView;
    EditText inputView;
    private TextView sendView;
    UserPrefs sessionManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_input_message, container, false);
        placeOrderView = (TextView) ViewUtils.findViewCached(rootView, R.id.tv_chat_place_order);
        inputView = (EditText) ViewUtils.findViewCached(rootView, R.id.input_chat_message);
        sendView = (TextView) ViewUtils.findViewCached(rootView, R.id.send_chat_message);
        sessionManager = UserPrefs.getInstance(getContext());
        try {
            // Wrapped so a failing request is logged instead of ending view creation; handler is
            // already set here because field initializers run in the constructor.
            ApiRequests.getChatroom(getActivity(),"",handler);
        }catch (Exception e){
            MiscUtils.logException(e);
        }
        inputView.addTextChangedListener(new InputTextWatcher());
        //去下单
        placeOrderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getActivity(), TradeActivity.class));
            }
        });
        return rootView;
    }


    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 172:
                    JSONObject object2 = JSONObject.parseObject(msg.obj.toString());
                    JSONObject data2 = object2.getJSONObject("ResultData");
                    roomId = data2.getString("RoomID");
                    // Each 172 message installs a fresh listener, replacing any earlier one.
                    sendView.setOnClickListener(new View.OnClickListener() {
                                //点击发送
                                @Override
                                public void onClick(View v) {
                                    content = inputView.getText().toString();
                                    TextMessage textMessage = TextMessage.obtain(content);
                                    // The text goes out as a TextMessage in a CHATROOM
                                    // conversation whose target id is roomId.
                                    io.rong.imlib.model.Message myMessage = io.rong.imlib.model.Message.obtain(roomId, Conversation.ConversationType.CHATROOM, textMessage);
                                    RongIM.getInstance().sendMessage(myMessage, null, null, new IRongCallback.ISendMessageCallback() {
                                        @Override
                                        public void onAttached(io.rong.imlib.model.Message message) {
                                        }

                                        @Override
                                        public void onSuccess(io.rong.imlib.model.Message message) {
                                            try {
                                                // Clearing the text fires InputTextWatcher, which
                                                // disables the send button again.
                                                inputView.setText("");
                                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                                imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
                                                // The current login state is passed to
                                                // getAppKeyAndToken along with the handler.
                                                boolean isLogin = sessionManager.isLogin();

                                                //getAppKeyAndToken
                                                ApiRequests.getAppKeyAndToken(getActivity(),isLogin,handler);

                                            } catch (Exception e) {
                                                MiscUtils.logException(e);
                                            }
                                        }

                                        @Override
                                        public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
                                        }
                                    });
                                }
                            }
                    );


                    break;
                case 177:
                    try {
                        JSONObject object3 = JSONObject.parseObject(msg.obj.toString());
                        JSONObject data3 = object3.getJSONObject("ResultData");
                        String userName = data3.getString("userName");
                        String userId = data3.getString("userId");
                        FragmentActivity activity = getActivity();
                        // With no network the post is skipped without retry or notice.
                        if (NetworkUtils.isNetworkAvailable(activity)) {
                            JSONObject params = new JSONObject();
                            // TargetID is the room from the last 172 message and Content the text
                            // of the latest send click.
                            params.put("TargetID", roomId);
                            params.put("UserID", userId);
                            params.put("Name", userName);
                            params.put("Content", content);
                            ApiClient.getInstance().postRequest(activity, "rongcloud/sendchatmessage", params, false, 179, null, null, handler);
                        }
                    } catch (Exception e) {
                        MiscUtils.logException(e);
                    }
                    break;
            }
        }
    };

    final class InputTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit, including the clear after a successful send: empty input
            // greys out and disables send, and any text restores it.
            if (inputView.length() == 0) {
                sendView.setBackgroundResource(R.drawable.unable_send_chat_message_bg);
                sendView.setEnabled(false);
            } else {
                sendView.setBackgroundResource(R.drawable.send_chat_message_bg);
                sendView.setEnabled(true);
            }
        }
    }
}
