package progress;

import source.ProgressListener;

/**
 * Progress of a copy or move batch, shown on the progress screen.
 */
public class ProgressReporter extends ProgressListener {
}
