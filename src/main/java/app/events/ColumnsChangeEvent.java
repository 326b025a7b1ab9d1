package app.events;

/**
 * Album column count or layout changed (see AlbumColumnsChangeEvent).
 */
public class ColumnsChangeEvent extends ColumnChangeEvent {
}
