// Stand-in for the Robust hot-fix library's com.meituan.robust.Patch (not on Maven Central): the
// patch a saveu PatchCallback is told about. Nothing in the tree reads one.
package com.meituan.robust;

/**
 * An empty class here, unlike Robust's Patch, which carries a patch's name, local path and MD5.
 */
public class Patch {
}
