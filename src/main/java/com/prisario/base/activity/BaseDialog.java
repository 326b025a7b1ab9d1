package com.prisario.base.activity;

/**
 * A plain dialog fragment over a BActivity (see BaseDialogFragment for its hooks:
 * getBackgroundDrawable, setupWindowParams, getSoftInputMode, isFullScreen).
 */
public abstract class BaseDialog<T extends BActivity> extends BaseDialogFragment<T> {
}
