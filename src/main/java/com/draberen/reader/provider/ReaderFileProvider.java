/*
 * Declares a FileProvider subclass with no added members, so all of its file-sharing behaviour
 * comes from the support library class.
 */
package com.draberen.reader.provider;

import android.support.v4.content.FileProvider;

public class ReaderFileProvider extends FileProvider {
}
