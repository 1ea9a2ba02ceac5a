// Stand-in for the crash SDK's log uploader (no server here: it uploads nothing).
package com.bytedance.crash.a;

public class b_2 {
}
