package app.events;

/**
 * Carries one int index, set at construction; outside the package it can only be read.
 */
public class IndexHolder {
    int index;

    public IndexHolder(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
