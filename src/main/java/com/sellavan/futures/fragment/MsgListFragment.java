/*
 * Filters the imkit message list's handler messages before passing them to the parent. Codes 1 and
 * 10 are handled only while canLoad is true, and 10 then clears canLoad until onStop sets it
 * again; a code-2 message carrying an empty list is dropped. onDestroy removes every pending
 * message and callback from the handler.
 */
package com.sellavan.futures.fragment;

import android.os.Message;

import io.rong.imkit.fragment.MessageListFragment;
import io.rong.imkit.model.UIMessage;

import java.util.List;

public class MsgListFragment extends MessageListFragment {
    public List<UIMessage> messages;
    public boolean canLoad = true;

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case 1:
                if(canLoad) {
                    super.handleMessage(msg);
                    // Follows each load with code 2 carrying the messages field, which is null
                    // unless assigned from outside; a null list passes on to super.
                    getHandler().obtainMessage(2, messages).sendToTarget();
                    break;
                }else{
                    return false;
                }
            case 2:
                // an empty message list is swallowed
                if (msg.obj != null && ((List)msg.obj).size() == 0) {
                    break;
                }
                return super.handleMessage(msg);
            case 10:
                if(canLoad) {
                    super.handleMessage(msg);
                    canLoad = false;
                    break;
                }else {
                    return false;
                }
            default:
                return super.handleMessage(msg);
        }
        return false;
    }

    //注销所有事件
    @Override
    public void onDestroy() {
        super.onDestroy();
        getHandler().removeCallbacksAndMessages(null);
    }

    @Override
    public void onStop() {
        super.onStop();
        canLoad = true;
    }
}
