// Stand-in for the SDK utility com.bytedance.common.utility.NetworkUtils. The tree only names
// its RequestListener type (in the saveu adapter's requestRemote signature) and calls nothing on
// it, so the interface declares no methods here.
package com.bytedance.common.utility;

public class NetworkUtils {
    public interface RequestListener {
    }
}
