/*
 * Callback that hands its implementer a single HistoryBean.
 */
package com.peltelio.listener;

import com.peltelio.model.HistoryBean;

public interface CompletionListener {

    void onHistory(HistoryBean position);

}
