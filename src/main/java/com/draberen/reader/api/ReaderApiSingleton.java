/*
 * Holds one lazily built ReaderApi instance: the first getInstance call stores the application
 * context and runs initMapper through setup, with the view-change notifier cleared only during
 * construction and then restored.
 */
package com.draberen.reader.api;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReaderApiSingleton
     extends ReaderApi
{

  private static ReaderApiSingleton instance;
  private Context context;

  private ReaderApiSingleton(Context context) {
    this.context = context;

  }

  public static ReaderApiSingleton getInstance(Context context) {
    if (instance == null) {
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      instance = new ReaderApiSingleton(context.getApplicationContext());
      instance.setup();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance;
  }

  private void setup() {
    initMapper();
  }

}
