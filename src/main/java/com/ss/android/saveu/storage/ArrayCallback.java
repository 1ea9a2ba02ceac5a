/*
 * Callback interface handing a received JSONArray to its implementer.
 */
package com.ss.android.saveu.storage;

import org.json.JSONArray;

public interface ArrayCallback {
    void onArrayReceived(JSONArray array);
}
