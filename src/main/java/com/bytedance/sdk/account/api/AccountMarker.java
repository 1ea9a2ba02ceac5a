/*
 * Declares an empty interface with no methods, constants or supertypes.
 */
package com.bytedance.sdk.account.api;

public interface AccountMarker {
}
