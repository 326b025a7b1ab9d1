/*
 * Shows a prompt built by the subclass's provider and reports the prompt's lifetime back to it.
 * The view's confirm action runs onConfirm, and its reject action finishes the screen.
 * onStateChanged receives false when the screen is created and true when it is destroyed.
 */
package com.prisario.file.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prisario.file.entity.OperationParam;

import filedialog.AccreditProvider;

/**
 * A screen that shows its provider's access prompt: confirm runs onConfirm(), reject closes it.
 * Without a provider it closes at once.
 */
public abstract class AccreditActivity<A extends AccreditActivity<A>> extends Activity {

    static void start(Context context, Class<? extends AccreditActivity<?>> screen) {
        Intent intent = new Intent(context, screen);
        // A non-activity context has no task to launch into, so without the new-task flag
        // startActivity would throw.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    protected abstract AccreditProvider<A> getProvider();

    protected abstract void onConfirm();

    @SuppressWarnings("unchecked")
    private A self() {
        return (A) this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccreditProvider<A> provider = getProvider();
        if (provider == null) {
            finish();
            return;
        }
        setContentView(provider.createView(self(), this::onConfirm, this::finish));
        provider.applyTheme(self(), new OperationParam());
        provider.onStateChanged(self(), false);
    }

    @Override
    protected void onDestroy() {
        AccreditProvider<A> provider = getProvider();
        if (provider != null) {
            provider.onStateChanged(self(), true);
        }
        super.onDestroy();
    }
}
