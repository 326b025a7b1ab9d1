package app.events;

import events.SaveSearchTextEvent;

/**
 * A search result was opened, so the search text is kept in the history.
 */
public class SearchEvent extends SaveSearchTextEvent {
    private SearchEvent() {
    }

    public static SearchEvent getEvent() {
        return new SearchEvent();
    }
}
