/*
 * One option ({name, value}) of an operator's field1 dropdown (field1content), with the operator's
 * providercode as id.
 */
package com.peltelio.model;

public class FieldOneContent extends FieldContent {
}
