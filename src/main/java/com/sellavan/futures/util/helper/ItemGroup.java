/*
 * A titled group of list items with an ordering value that defaults to zero.
 */
package com.sellavan.futures.util.helper;

import java.util.List;

/**
 * 列表项分组
 */
public final class ItemGroup {
    public String title;
    public List<ListItem> items;
    public int order = 0;
}
