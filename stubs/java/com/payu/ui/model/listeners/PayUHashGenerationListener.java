/*
 * Stand-in for PayU Checkout Pro (not served): takes the hashes the app computed for a checkout request.
 */
package com.payu.ui.model.listeners;

import java.util.HashMap;

public interface PayUHashGenerationListener {
    void onHashGenerated(HashMap<String, String> hashes);
}
