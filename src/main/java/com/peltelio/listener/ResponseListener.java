/*
 * Callback for a result code and a response string; ApiRequestManager sends "100" with the raw
 * body on success, and "101" or "ERROR" with a message otherwise.
 */
package com.peltelio.listener;

public interface ResponseListener {
    void onResponse2(String code, String response);
}
