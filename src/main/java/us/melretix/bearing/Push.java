/*
 * Constants shared by the push service and the apps it serves: broadcast action names, intent
 * extra keys, message type codes, the permission name and the action names carried inside push
 * messages.
 */
package us.melretix.bearing;

public interface Push {
    String META_BEARING_APPLICATION_ID = "BEARING_APPLICATION_ID";
    int TYPE_PUSH_MESSAGE = 0;
    int TYPE_PUSH_NOTIFICTION = 1;
    /**
     * This is a suffix, not a full action: PushService puts the target package name in front of
     * it, so each app listens on its own action.
     */
    String ACTION_SHOW_PUSH = ".action.SHOW_NOTIFICATION";
    String ACTION_SUBSCRIBE_PUSH = "bearing.push.subscribe";
    /**
     * These are the extra keys on the show-notification broadcast; PushService fills the app ID
     * extra with the topic name.
     */
    String EXTRA_SHOW_PUSH_APPID = "bearing.extra.show_push_appid";
    String EXTRA_SHOW_PUSH_TYPE = "bearing.extra.show_push_type";
    String EXTRA_SHOW_PUSH_DATA = "bearing.extra.show_push_data";
    String EXTRA_SHOW_PUSH_MSGID = "bearing.extra.show_push_msgid";
    String EXTRA_SHOW_PUSH_CLIENT_KEY = "bearing.extra.show_push_client_key";
    String EXTRA_SHOW_PUSH_UDID = "bearing.extra.show_push_udid";
    String EXTRA_SUBSCRIBE_TOPIC = "bearing.extra.subscribe.topic";
    String EXTRA_SUBSCRIBE_PACKAGE = "bearing.extra.subscribe.package";
    String EXTRA_NOTIFICATION_ACTION = "bearing.extra.notification_action";
    String EXTRA_NOTIFICATION_TITLE = "bearing.extra.notification_title";
    String EXTRA_NOTIFICATION_DESCRIPTION = "bearing.extra.notification_description";
    String EXTRA_NOTIFICATION_ACTION_CONTENT = "bearing.extra.notification_action_content";
    String ACTION_NOTIFICATION_CLICKED = "bearing.push.clicked";
    String PERMISSION_NAME = "bearing.permission.push.service";
    String ACTION_CHECK_TIME = "bearing.action.check_time";
    String ACTION_PUSH_DOWNLOAD = "download";
    String ACTION_PUSH_THROUGH = "through";
    String ACTION_PUSH_START = "start";
    String ACTION_PUSH_PAGE = "page";
    String ACTION_PUSH_LINK = "link";
}
