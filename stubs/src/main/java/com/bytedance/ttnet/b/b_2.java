// Stand-in for the network library's per-request info, handed to the app's monitor callbacks.
package com.bytedance.ttnet.b;

public class b_2 {
}
