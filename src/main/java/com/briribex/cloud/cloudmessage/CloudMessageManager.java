package com.briribex.cloud.cloudmessage;

import ki.MsgReceiver;
import notification.NotificationActionHandler;
import notification.NotificationIconLoader;

/**
 * The app-wide push settings: what a tapped notification does (launcherNotificationListener),
 * the large icon of notifications without a picture (pushLoader), and the receiver that turns a
 * message into a notification. The app sets one instance up at start.
 */
public class CloudMessageManager {

    public static CloudMessageManager instance;

    public static CloudMessageManager getInstance() {
        return instance;
    }

    /**
     * When true, each received message is written to the log.
     */
    public final boolean debug;

    public NotificationActionHandler launcherNotificationListener;

    public NotificationIconLoader pushLoader;

    public final MsgReceiver receiver = new MsgReceiver();

    public CloudMessageManager(boolean debug) {
        this.debug = debug;
    }
}
