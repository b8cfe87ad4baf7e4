/*
 * One option ({name, value}) of an operator's field4 dropdown (field4content), with the operator's
 * providercode as id.
 */
package com.peltelio.model;

public class FieldFourContent extends FieldContent {
}
