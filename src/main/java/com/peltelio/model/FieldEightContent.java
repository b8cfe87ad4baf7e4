/*
 * One option ({name, value}) of an operator's field8 dropdown (field8content), with the operator's
 * providercode as id.
 */
package com.peltelio.model;

public class FieldEightContent extends FieldContent {
}
