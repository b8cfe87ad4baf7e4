/*
 * One option ({name, value}) of an operator's field5 dropdown (field5content), with the operator's
 * providercode as id.
 */
package com.peltelio.model;

public class FieldFiveContent extends FieldContent {
}
