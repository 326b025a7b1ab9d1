package manager;

import com.prisario.file.dialog.ActivityAccredit;
import com.prisario.file.dialog.ActivityScopeAccredit;
import com.prisario.file.dialog.DialogProgress;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.gallery.album.ActivityAccreditView;
import app.gallery.album.ActivityScopeAccreditView;
import app.gallery.album.ProgressDialogView;
import operation.OperationTask;

/**
 * Runs file tasks one after another on one background thread, so two tasks never touch the same
 * files at once. It also gives the file screens (progress, access prompts) the app's views.
 */
public class TaskRunner {
    private static final TaskRunner INSTANCE = new TaskRunner();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "TaskRunner");
        thread.setDaemon(true);
        return thread;
    });

    private TaskRunner() {
        if (DialogProgress.getProvider() == null) {
            DialogProgress.setProvider(new ProgressDialogView());
        }
        ActivityAccredit.setProvider(new ActivityAccreditView());
        ActivityScopeAccredit.setProvider(new ActivityScopeAccreditView());
    }

    public static TaskRunner getInstance() {
        return INSTANCE;
    }

    public void submit(OperationTask task) {
        executor.execute(task::run);
    }
}
