package com.ss.android.saveu;

import com.bytedance.common.utility.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * These are host hooks for config lookup, network requests and response checks.
 * SaveuAdapterDelegate forwards them to an installed implementation and returns null or false when
 * none is set.
 */
public interface SaveuDependAdapter {

    /**
     *
     * @param path A path to request or get a resource.
     * @param useSettings true or false;
     * @return the resource data as a string.
     */
    public String getPluginConfig(final String path, final boolean useSettings);

    /**
     * requestRemote
     * @param reqMethod the request method.
     * @param url      A url.
     * @param content  the request body.
     * @param listener a listener for the request.
     * @param contentType  the content type.
     * @return the return value is a String
     *
     * @throws Exception
     */
    public String requestRemote(final int reqMethod, final String url,
                    final byte[] content,
                    final NetworkUtils.RequestListener listener,
                    final String contentType) throws Exception;

    /**
     * isValidResponse
     * @param jsonObject
     * @return boolean
     * @throws org.json.JSONException
     */
    public boolean isValidResponse(JSONObject jsonObject) throws JSONException;

}
