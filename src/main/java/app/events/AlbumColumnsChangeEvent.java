package app.events;

/**
 * Album column count or layout changed; grids reset their span count. Posted as events.ColumnLayoutEvent.
 */
public class AlbumColumnsChangeEvent {
}
