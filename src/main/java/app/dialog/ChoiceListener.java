/*
 * Callback pair for ChoiceDialog: subclasses must implement onChoiceA, while onChoiceB does
 * nothing unless overridden.
 */
package app.dialog;

public abstract class ChoiceListener {
    public abstract void onChoiceA();

    public void onChoiceB() {
    }
}
