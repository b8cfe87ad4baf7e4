/*
 * One option ({name, value}) of an operator's field7 dropdown (field7content), with the operator's
 * providercode as id.
 */
package com.peltelio.model;

public class FieldSevenContent extends FieldContent {
}
