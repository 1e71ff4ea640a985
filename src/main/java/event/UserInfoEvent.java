package event;

/**
 * The profile screen's name for UserUpdateEvent; subscribers of UserUpdateEvent receive it.
 */
public class UserInfoEvent extends UserUpdateEvent {
    public UserInfoEvent(String content) {
        super(content);
    }

    public UserInfoEvent(String content, String name) {
        super(content, name);
    }
}
