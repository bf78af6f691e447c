/*
 * Displays a CustomizeMessage as a chat bubble in a RongIM conversation list. newView inflates the
 * item layout once and stores a ViewHolder holding its TextView as the view's tag. bindView reads
 * that tag back on each bind to set the text, a color chosen by the sender's name, and a left or
 * right bubble chosen by direction. Clicks and long clicks are ignored.
 */
package com.sellavan.futures.customview;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellavan.futures.R;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

@ProviderTag(messageContent = CustomizeMessage.class, showPortrait = true, centerInHorizontal = false)
public final class CustomizeMessageItemProvider extends IContainerItemProvider.MessageProvider {

	final class ViewHolder {
		TextView textView;
	}

	@Override
	public final void bindView(View paramView, int paramInt, MessageContent paramMessageContent, UIMessage paramUIMessage) {
		CustomizeMessage localCustomizeMessage = (CustomizeMessage) paramMessageContent;
		// The view must come from newView, since that is where a ViewHolder is stored as the tag.
		ViewHolder localViewHolder = (ViewHolder) paramView.getTag();
		String msgContent = localCustomizeMessage.getContent();
		localViewHolder.textView.setText(msgContent);
		// Names containing this text get red text and all others get black; as ARGB ints, -65536
		// is 0xFFFF0000 and -16777216 is 0xFF000000.
		if (paramUIMessage.getUserInfo().getName().contains("老师")) {
			localViewHolder.textView.setTextColor(-65536);
		} else {
			localViewHolder.textView.setTextColor(-16777216);
		}
		// -2 is WRAP_CONTENT, so the bubble sizes to its text in both directions.
		localViewHolder.textView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
		if (paramUIMessage.getMessageDirection() == Message.MessageDirection.SEND) {
			localViewHolder.textView.setBackgroundResource(R.drawable.rc_ic_bubble_right);
		} else {
			localViewHolder.textView.setBackgroundResource(R.drawable.rc_ic_bubble_left);
		}
	}

	@Override
	public final Spannable getContentSummary(MessageContent paramMessageContent) {
		return null;
	}

	@Override
	public final void onItemClick(View paramView, int paramInt, MessageContent paramMessageContent, UIMessage paramUIMessage) {
		// Ignore
	}

	@Override
	public final void onItemLongClick(View paramView, int paramInt, MessageContent paramMessageContent, UIMessage paramUIMessage) {
		// Ignore
	}

	@Override
	public final View newView(Context paramContext, ViewGroup paramViewGroup) {
		View localView = (LayoutInflater.from(paramContext).inflate(R.layout.item_customize_message, null));
		ViewHolder localViewHolder = new ViewHolder();
		localViewHolder.textView = ((TextView) localView.findViewById(R.id.message_content));
		localView.setTag(localViewHolder);
		return localView;
	}
}
