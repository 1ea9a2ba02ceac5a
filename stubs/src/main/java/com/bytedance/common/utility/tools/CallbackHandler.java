// Stand-in for the SDK utility com.bytedance.common.utility.tools.CallbackHandler. The tree only
// names its MessageCallback interface (implemented by the abstract pay and message services),
// and calls nothing on it, so the interface declares no methods here.
package com.bytedance.common.utility.tools;

public class CallbackHandler {
    public interface MessageCallback {
    }
}
