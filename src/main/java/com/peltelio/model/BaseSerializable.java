/*
 * Common Serializable base for the model beans.
 */
package com.peltelio.model;

import java.io.Serializable;

public class BaseSerializable implements Serializable {
    /**
     * This UID covers this class only. The subclasses shown declare none, so Java computes theirs
     * from their own fields.
     */
    private static final long serialVersionUID = 1L;
}
