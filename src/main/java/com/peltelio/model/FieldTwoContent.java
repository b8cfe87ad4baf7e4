/*
 * One option ({name, value}) of an operator's field2 dropdown (field2content), with the operator's
 * providercode as id.
 */
package com.peltelio.model;

public class FieldTwoContent extends FieldContent {
}
