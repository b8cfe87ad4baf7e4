/*
 * One login notice ({message, type}); AppSession stores the list as Gson JSON.
 */
package com.peltelio.model;

public class NoticeBean extends BaseSerializable {
    private String message;
    private String type;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
