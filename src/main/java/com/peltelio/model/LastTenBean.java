/*
 * Element type of AppDataLists.lastTenList, which nothing fills or reads.
 */
package com.peltelio.model;

public class LastTenBean {
}
