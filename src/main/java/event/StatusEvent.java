package event;

/**
 * Invoice request status, posted by InvoiceInfoActivity; being a MessageEvent it reaches InvoiceActivity.
 */
public class StatusEvent extends MessageEvent {
    public StatusEvent(String status) {
        super(status);
    }
}
