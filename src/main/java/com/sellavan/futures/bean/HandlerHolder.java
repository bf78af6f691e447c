/*
 * Bundles an Android Handler with a string tag and a boolean flag, all public and set together by
 * the constructor.
 */
package com.sellavan.futures.bean;

import android.os.Handler;

/**
 * 保存一个handler及其标签和标志位。
 */
public final class HandlerHolder
{
    /**
     * 标签
     */
    public String tag;

    /**
     * 标志位
     */
    public boolean flag;

    /**
     * handler句柄
     */
    public Handler handler;

    public HandlerHolder(String tag,boolean flag,Handler handler)
    {
        this.tag = tag;
        this.flag = flag;
        this.handler = handler;
    }
}
