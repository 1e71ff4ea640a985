package event;

/**
 * Posted when the profile changed: content is a new portrait URL, or "name" with the new name.
 */
public class UserUpdateEvent {
    private final String content;
    private final String name;

    public UserUpdateEvent(String content) {
        this(content, null);
    }

    public UserUpdateEvent(String content, String name) {
        this.content = content;
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public String getName() {
        return name;
    }
}
