/*
 * Maps a page code to a Chinese page label. Codes 10, 14 and 17 share one label, 11, 12, 13, 15
 * and 16 each have their own, and any other code gives "".
 */
package com.draberen.reader.utils;

public final class PageNameUtils {
    public static String pageName(int pageName)
    {
        String name = "";
        switch(pageName)
        {
            case 17:
            case 14:
            case 10:
                name = "发现页";
                break;
            case 11:
                name = "我的收藏页";
                break;
            case 12:
                name = "阅读历史页";
                break;
            case 13:
                name = "站点详情页";
                break;
            case 15:
                name = "视频详情页";
                break;
            case 16:
                name = "搜索结果页";
                break;
            // Unknown codes return the empty string, never null.
            default:
                break;
        }
        return name;
    }
}
