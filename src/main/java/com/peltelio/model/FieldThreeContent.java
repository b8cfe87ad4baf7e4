/*
 * One option ({name, value}) of an operator's field3 dropdown (field3content), with the operator's
 * providercode as id.
 */
package com.peltelio.model;

public class FieldThreeContent extends FieldContent {
}
