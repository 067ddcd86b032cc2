package unnamed;

/**
 * What an update notification is about; the host's UpdateConfig builds notifications from it.
 */
public class NotificationBean {
}
