package util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * The one handler of the main thread; also an Executor that runs there.
 */
public class MainHandler extends Handler implements Executor {
    private static final MainHandler INSTANCE = new MainHandler();

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static MainHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        post(command);
    }
}
