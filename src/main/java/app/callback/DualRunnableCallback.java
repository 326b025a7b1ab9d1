/*
 * Callback that receives a primary and a secondary Runnable in one call.
 */
package app.callback;

public interface DualRunnableCallback {
    void onChoice(Runnable primary, Runnable secondary);
}
