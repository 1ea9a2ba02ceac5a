// Stand-in for the settings SDK's fetch result: a = success, b = the settings, c = vid_info,
// d = ctx_infos.
package com.bytedance.news.common.settings.api;

import org.json.JSONObject;

public class b_2 {
    public boolean a;
    public d_2 b;
    public JSONObject c;
    public String d;
}
