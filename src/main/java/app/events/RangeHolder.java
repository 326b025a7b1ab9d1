/*
 * Carries a start and end int pair built through of(); nothing requires start to be at most end.
 */
package app.events;

public class RangeHolder {
    int start;
    int end;

    private RangeHolder(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public static RangeHolder of(int start, int end) {
        return new RangeHolder(start, end);
    }

    public int getEnd() {
        return end;
    }

    public int getStart() {
        return start;
    }

}
