/*
 * Callback receiving a status, a message and a payload, all as strings.
 */
package com.peltelio.plan.planlistener;

public interface PlanResultListener {
    void onResult(
            String status,
            String message,
            String payload
    );
}
