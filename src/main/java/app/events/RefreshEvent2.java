package app.events;

/**
 * Albums changed (covers, names, order); album lists reload.
 */
public class RefreshEvent2 {
}
