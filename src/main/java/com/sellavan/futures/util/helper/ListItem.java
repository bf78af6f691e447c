/*
 * A serializable list entry with a name, url, path and a checked flag that starts false.
 */
package com.sellavan.futures.util.helper;

import java.io.Serializable;

/**
 * 列表项目
 */
public final class ListItem implements Serializable {
    public String name;
    public String url;
    public String path;
    public boolean checked = false;
}
