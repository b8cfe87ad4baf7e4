/*
 * One option ({name, value}) of an operator's field10 dropdown (field10content), with the operator's
 * providercode as id.
 */
package com.peltelio.model;

public class FieldTenContent extends FieldContent {
}
