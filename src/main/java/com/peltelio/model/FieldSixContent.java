/*
 * One option ({name, value}) of an operator's field6 dropdown (field6content), with the operator's
 * providercode as id.
 */
package com.peltelio.model;

public class FieldSixContent extends FieldContent {
}
