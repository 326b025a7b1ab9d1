package billing;

/** Posted on the app's bus when the purchase state changes. */
public class BillingChangeEvent {
}
