/*
 * Callback contract for refreshing the session held in an AppSession.
 */
package com.peltelio.secure;

import com.peltelio.appsession.AppSession;

import java.util.Map;

public interface SessionRefreshListener {
    void refreshSession(AppSession appSession, String url, String response, Map<String, String> mobile_number);
}
