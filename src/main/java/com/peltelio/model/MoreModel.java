/*
 * Element type of AppDataLists.moreList, which nothing fills or reads.
 */
package com.peltelio.model;

public class MoreModel {
}
