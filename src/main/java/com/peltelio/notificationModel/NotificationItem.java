/*
 * Notification holder whose text fields start non-null. message defaults to Hello and time to an
 * empty string, which formatDate returns unchanged. notificationId stays null until
 * setNotificationId is called.
 */
package com.peltelio.notificationModel;

public class NotificationItem {
    public String title = "", message = "Hello", description = "", time = "";
    public String notificationId;


    public String getNotificationId() {
        return notificationId;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }
    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
