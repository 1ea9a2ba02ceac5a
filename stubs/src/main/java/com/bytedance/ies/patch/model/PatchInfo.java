// Stand-in for the hot-patch SDK model com.bytedance.ies.patch.model.PatchInfo: one patch in the
// list PatchStore saves (as the items' joined toString). Nothing in the tree creates or reads
// one, so it holds no fields here.
package com.bytedance.ies.patch.model;

public class PatchInfo {
}
