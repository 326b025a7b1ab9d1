package choice;

import java.util.function.IntConsumer;

/** Stand-in for the ad SDK's choice dialog options. */
public class ChoiceDialogBuilder {
    boolean cancelable;
    IntConsumer onItemSelected;

    public ChoiceDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public ChoiceDialogBuilder setOnItemSelected(IntConsumer onItemSelected) {
        this.onItemSelected = onItemSelected;
        return this;
    }
}
