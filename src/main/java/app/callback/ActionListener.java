/*
 * Callback that reports a selected page position and a completion signal.
 */
package app.callback;

public interface ActionListener {
	void onPageSelected(int position);
	void onDone();
}
