// Stand-in for the slide-back SDK's UntrackedActivity: marks an activity that ActivityStack leaves
// out of its stack.
package com.bytedance.article.baseapp.app.slideback;

public interface UntrackedActivity {
}
