/*
 * Holds the five text fields of one banner slide as public, mutable fields. The constructor sets
 * all five at once, and toString prints them.
 */
package com.sellavan.futures.bean;

/**
 * App首页、活动：幻灯片
 */
public final class BannerBean
{
    public String title;
    public String link;
    public String desc;
    public String url;
    public String activityContent;

    public BannerBean(String title, String link, String desc, String url, String activityContent)
    {
        this.title = title;
        this.link = link;
        this.desc = desc;
        this.url = url;
        this.activityContent = activityContent;
    }

    @Override
    public String toString()
    {
        // Each value is wrapped in single quotes, so a null field prints as 'null'.
        return "BannerBean{" + "title='" + title + '\'' + ", link='" + link + '\'' + ", desc='" + desc + '\'' + ", url='" + url + '\''
                + ", activityContent='" + activityContent + '\'' + '}';
    }
}
