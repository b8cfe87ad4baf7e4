/*
 * Declares an empty public class with no fields or methods.
 */
package com.peltelio.network;

public class NetworkPlaceholder {
}
