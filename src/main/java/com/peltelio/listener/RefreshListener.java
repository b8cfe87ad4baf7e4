/*
 * Callback that reports a status together with a title and a message, all as plain strings.
 */
package com.peltelio.listener;

public interface RefreshListener {

    void onStatus(String status
            , String title
            , String message);
}
