/*
 * Replaces the imkit ConversationFragment's view with the fragment_chat layout, inflated without
 * attaching it to the container; everything else is inherited unchanged.
 */
package com.sellavan.futures.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellavan.futures.R;

import io.rong.imkit.fragment.ConversationFragment;

public final class ChatFragment extends ConversationFragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat,container,false);
    }
}
