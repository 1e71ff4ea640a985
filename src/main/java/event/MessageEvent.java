package event;

/**
 * Event with a text message; InvoiceActivity reloads its orders on any of them.
 */
public class MessageEvent {
    private final String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
