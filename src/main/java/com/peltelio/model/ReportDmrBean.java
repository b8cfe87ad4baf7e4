/*
 * The DMR-wallet day report from /todaysreportdmr, as DmrReportManager fills it.
 */
package com.peltelio.model;

public class ReportDmrBean extends ReportMainBean {
}
