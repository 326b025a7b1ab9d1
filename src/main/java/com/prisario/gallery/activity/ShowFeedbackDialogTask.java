/*
 * Queued task that shows a SimpleActionDialog for the feedback screen, whose action callback
 * finishes that activity.
 */
package com.prisario.gallery.activity;

import dialog.SimpleActionDialog;

import task.TaskQueue;

class ShowFeedbackDialogTask extends TaskQueue.Task {
    final ActivityFeedback activity;

    ShowFeedbackDialogTask(ActivityFeedback activity, String name) {
        super(name);
        this.activity = activity;
    }

    @Override
    public void run() {
        new SimpleActionDialog(activity, view -> {
            activity.finish();
        }).show();
    }
}
