/*
 * Custom io.rong.imlib message content tagged "app:custom", carrying five string fields. encode
 * writes them as UTF-8 JSON, with any user info nested under "chat", and the byte[] constructor
 * reads the same keys back. writeToParcel and the Parcel constructor move the same five fields in
 * a fixed order, and CREATOR rebuilds instances through that constructor. The Parcel path carries
 * no user info.
 */
package com.sellavan.futures.customview;

import android.os.Parcel;
import android.os.Parcelable;

import com.sellavan.common.MiscUtils;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.push.common.ParcelUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 融云聊天自定义消息类型
 * 
 * Content 消息内容
 * Name 发送人昵称
 * SentTime 发送时间
 * TargetID 目标 id
 * UserID 发送人用户 id
 */
//value是消息类型的唯一标识
@MessageTag(flag = 3, value = "app:custom")
public class CustomizeMessage extends MessageContent{

    private String content;
    private String name;
    private String sendTime;
    private String targetID;
    private String userID;


    /**
     * Android rebuilds messages from a Parcel through this creator, which calls the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<CustomizeMessage> CREATOR = new Parcelable.Creator<CustomizeMessage>() {
        @Override
        public CustomizeMessage createFromParcel(Parcel source) {
            return new CustomizeMessage(source);
        }
        @Override
        public CustomizeMessage[] newArray(int size) {
            return new CustomizeMessage[size];
        }
    };

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // Putting a null value leaves that key out of the JSON. The byte[] constructor then
            // leaves only that field null.
            jsonObj.put("Content", content);
            jsonObj.put("Name", name);
            jsonObj.put("SentTime", sendTime);
            jsonObj.put("TargetID", targetID);
            jsonObj.put("UserID", userID);
            // User info from MessageContent is nested only when present, and the byte[]
            // constructor reads it back from "chat".
            if (getJSONUserInfo() != null) {
                jsonObj.putOpt("chat", getJSONUserInfo()); // 自定义  嵌套的对象
            }
        } catch (JSONException e) {
            MiscUtils.logException(e);
        }

        try {
            // Java guarantees UTF-8 support, so the null return below is not reached by this path.
            return jsonObj.toString().getBytes("UTF-8"); //编码必须是utf-8
        } catch (UnsupportedEncodingException e) {
            MiscUtils.logException(e);
        }
        return null;
    }

    /**
     * Leaves every field null; the setters fill them.
     */
    public CustomizeMessage() {
    }

    public CustomizeMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            MiscUtils.logException(e);
        }

        try {
            // If parsing fails, the exception is logged and every field stays null; a failure
            // reading "chat" keeps the five fields already set.
            JSONObject jsonObj = new JSONObject(jsonStr);
            setContent(jsonObj.optString("Content", null));
            setName(jsonObj.optString("Name", null));
            setSendTime(jsonObj.optString("SentTime", null));
            setTargetID(jsonObj.optString("TargetID", null));
            setUserID(jsonObj.optString("UserID", null));

            if (jsonObj.has("chat")) {
            	setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("chat")));
            }
        } catch (JSONException e) {
        	MiscUtils.logException(e);
        }
    }

    @Override
    public int describeContents() {
        // 0 because only strings are written, no file descriptors.
        return 0;
    }

    /**
     * 重写 writeToParcel方法
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in the Parcel constructor exactly, or fields land
        // in the wrong setters.
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, name);
        ParcelUtils.writeToParcel(dest, sendTime);
        ParcelUtils.writeToParcel(dest, targetID);
        ParcelUtils.writeToParcel(dest, userID);
    }


    /**
     * Reads the five strings in the order writeToParcel wrote them; user info is not restored
     * here.
     */
    public CustomizeMessage(Parcel in) {
        setContent(ParcelUtils.readFromParcel(in));
        setName(ParcelUtils.readFromParcel(in));
        setSendTime(ParcelUtils.readFromParcel(in));
        setTargetID(ParcelUtils.readFromParcel(in));
        setUserID(ParcelUtils.readFromParcel(in));

    }

    public String getContent() {
        return content;
    }

    public String getName() {
        return name;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setTargetID(String targetID) {
        this.targetID = targetID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    @Override
    public String toString()
    {
        // User info is not part of this string.
        return "CustomizeMessage{" +
                "content='" + content + '\'' +
                ", name='" + name + '\'' +
                ", sendTime='" + sendTime + '\'' +
                ", targetID='" + targetID + '\'' +
                ", userID='" + userID + '\'' +
                '}';
    }
}
