/*
 * One option ({name, value}) of an operator's field9 dropdown (field9content), with the operator's
 * providercode as id.
 */
package com.peltelio.model;

public class FieldNineContent extends FieldContent {
}
