package com.norvalia.InterfaceLib;

import java.util.ArrayList;

/** Notification list from the server. */
public interface NotificationCallback {

    void run(ArrayList<String> notificationArray);
}
