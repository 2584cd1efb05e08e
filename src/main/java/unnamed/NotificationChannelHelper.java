/*
 * Static pass-throughs to NotificationManager's channel and channel-group methods, plus id
 * getters. Each method forwards its arguments unchanged and returns the platform's result.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;

import java.util.List;

/**
 * Being abstract, the class cannot be instantiated, and all of its members are static.
 */
public abstract class NotificationChannelHelper {
    public static void createChannel(NotificationManager manager,
                                     NotificationChannel channel) {
        manager.createNotificationChannel(channel);
    }

    public static void createChannelGroup(NotificationManager manager,
                                          NotificationChannelGroup group) {
        manager.createNotificationChannelGroup(group);
    }

    public static void createChannelGroups(NotificationManager manager,
                                           List<NotificationChannelGroup> groups) {
        // Registers the whole list in one platform call instead of one call per group.
        manager.createNotificationChannelGroups(groups);
    }

    public static void createChannels(NotificationManager manager,
                                      List<NotificationChannel> channels) {
        manager.createNotificationChannels(channels);
    }

    public static void deleteChannel(NotificationManager manager,
                                     String channelId) {
        // Takes the channel id, not a NotificationChannel; use getChannelId to get the id from a
        // channel object.
        manager.deleteNotificationChannel(channelId);
    }

    public static void deleteChannelGroup(NotificationManager manager,
                                          String groupId) {
        manager.deleteNotificationChannelGroup(groupId);
    }

    public static String getChannelId(NotificationChannel channel) {
        return channel.getId();
    }

    public static String getChannelGroupId(NotificationChannelGroup group) {
        return group.getId();
    }

    public static NotificationChannel getChannel(NotificationManager manager,
                                                 String channelId) {
        // The platform returns null when no channel has that id, so callers must check the result.
        return manager.getNotificationChannel(channelId);
    }

    public static List<NotificationChannelGroup> getChannelGroups(NotificationManager manager) {
        return manager.getNotificationChannelGroups();
    }

    public static List<NotificationChannel> getChannels(NotificationManager manager) {
        return manager.getNotificationChannels();
    }
}
