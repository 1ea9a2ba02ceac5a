/*
 * Flattens the message JSON into a map of its top-level keys to string values and reports that map
 * through BdTuringEvents.
 */
package com.bytedance.bdturing.jsbridge;

import com.bytedance.bdturing.BdTuringEvents;
import com.bytedance.bdturing.VerifyCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class H5StateChangedHandler implements JsBridgeHandler {

    private String eventName = "bytedcert.h5_state_changed";

    @Override
    public String handle(VerifyCallback callback, final JsBridgeRequest event) {
        try {
            JSONObject js = new JSONObject(event.json);
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> it = js.keys(); it.hasNext(); ) {
                String key = it.next();
                // Nested objects and arrays become their JSON text and a JSON null becomes the
                // string "null", so no key is dropped.
                Object value = js.opt(key);
                map.put(key, value == null ? null : value.toString());
            }
            BdTuringEvents.report(map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
