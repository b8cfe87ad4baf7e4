/*
 * Declares an empty model type with no fields or behavior.
 */
package com.peltelio.ipaydmr.model;

public class PlaceholderModel {
}
