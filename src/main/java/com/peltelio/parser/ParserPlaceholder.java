/*
 * Declares an empty public class with no fields or methods.
 */
package com.peltelio.parser;

public class ParserPlaceholder {
}
