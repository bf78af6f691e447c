// Stand-in for the RongCloud IM SDK (not served by any registry): a plain text message.
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.model.MessageContent;
import io.rong.push.common.ParcelUtils;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Unlike the SDK class, this stub has no MessageTag annotation and no Parcelable CREATOR to read
 * it back.
 */
public class TextMessage extends MessageContent {
    private String content;

    public static TextMessage obtain(String text) {
        TextMessage m = new TextMessage();
        m.content = text;
        return m;
    }

    @Override
    public String getContent() { return content; }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("content", content).putOpt("user", getJSONUserInfo());
        } catch (org.json.JSONException e) {
            return null;
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) { ParcelUtils.writeToParcel(dest, content); }
}
