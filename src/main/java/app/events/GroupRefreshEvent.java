package app.events;

/**
 * Albums were moved between groups.
 */
public class GroupRefreshEvent extends RefreshEvent2 {
}
