/*
 * Single-method contract for anything whose work can be stopped by calling cancel.
 */
package app.task;

/**
 * 可以取消
 */
public interface Cancelable {

    void cancel();
}
