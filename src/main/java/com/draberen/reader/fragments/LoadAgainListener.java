/*
 * Single-method callback, so a lambda or anonymous class can implement it.
 */
package com.draberen.reader.fragments;

/**
 * Told when the user asks ProgressFragment to load again after a network failure.
 */
public interface LoadAgainListener {
    void onLoadAgain();
}
