/*
 * Stand-in for the image picker library around com.imagepicker (not served): receives one
 * result, e.g. the source picked in the chooser (null when it was cancelled).
 */
package com.imagepicker.listener;

public interface ProviderCallback<T> {
    void onResult(T result);
}
