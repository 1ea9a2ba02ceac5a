/*
 * Routes messages from the web page to native handlers by name. The constructor maps nine bridge
 * names to one handler instance each. dispatch wraps the JSON in a JsBridgeRequest bound to the
 * bridge, looks the name up and runs that handler on the caller's thread. unregister drops a
 * single name, and clear drops all names along with the bridge.
 */
package com.bytedance.bdturing.jsbridge;

import com.bytedance.bdturing.VerifyCallback;

import java.util.HashMap;

public class JsBridgeDispatcher {

    private HashMap<String, JsBridgeHandler> handlers = new HashMap<>();
    private JsBridge bridge;
    public JsBridgeDispatcher(JsBridge bridge) {
        this.bridge = bridge;
        handlers.put("bytedcert.dialogSize", new DialogSizeHandler());
        handlers.put("bytedcert.pageEnd", new PageEndHandler());
        handlers.put("bytedcert.getData", new GetDataHandler());
        handlers.put("bytedcert.getTouch", new GetTouchHandler());
        handlers.put("bytedcert.verifyResult", new VerifyResultHandler());
        handlers.put("bytedcert.h5_state_changed", new H5StateChangedHandler());
        handlers.put("bytedcert.eventToNative", new EventToNativeHandler());
        handlers.put("bytedcert.network.request", new NetworkRequestHandler());
        handlers.put("bytedcert.getSettings", new GetSettingsHandler());
    }

    public void unregister(String eventName) {
        handlers.remove(eventName);
    }

    // Returns false when the message has no name or no handler is registered for it.
    public boolean dispatch(VerifyCallback callback, String json) {
        JsBridgeRequest request = new JsBridgeRequest(bridge, json);
        if (request.name == null) {
            return false;
        }
        JsBridgeHandler handler = handlers.get(request.name);
        if (handler == null) {
            return false;
        }
        // The handler's return value is ignored, so true only means that a handler ran.
        handler.handle(callback, request);
        return true;
    }

    /**
     * After this, every dispatch returns false because the map is empty.
     */
    public void clear() {
        handlers.clear();
        bridge = null;
    }
}
