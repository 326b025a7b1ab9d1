package app.events;

/**
 * Album column count or layout changed (see AlbumColumnsChangeEvent).
 */
public class ColumnChangeEvent extends AlbumColumnsChangeEvent {
}
