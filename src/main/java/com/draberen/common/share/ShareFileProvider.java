/*
 * A FileProvider subclass that adds no members, so all behaviour is inherited.
 */
package com.draberen.common.share;

import android.support.v4.content.FileProvider;

public class ShareFileProvider extends FileProvider {

}
