/*
 * Offers sorting by name, creation time, last-modified time and size, forwarding the tapped choice
 * to a SortListener and then closing. On API levels below N the two time-based choices are hidden,
 * and a touch outside the dialog closes it.
 */
package dialog;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import base.BaseDialog;

import db.SortListener;

import app.resources.Layouts;
import app.resources.ResourceIds;

public class SortOptionsDialog extends BaseDialog implements View.OnClickListener {
    private final SortListener listener;

    public SortOptionsDialog(Context context, SortListener sortListener) {
        super(context);
        listener = sortListener;
    }

    @Override
    protected View createView() {
        View dialogView = LayoutInflater.from(context).inflate(Layouts.dialog_sort_options, null);
        ((TextView) dialogView.findViewById(ResourceIds.sort_by_name)).setOnClickListener(this);
        TextView createTimeSort = (TextView) dialogView.findViewById(ResourceIds.sort_by_create_time);
        createTimeSort.setOnClickListener(this);
        TextView lastModifiedSort = (TextView) dialogView.findViewById(ResourceIds.sort_by_last_modified);
        lastModifiedSort.setOnClickListener(this);

        // Below Android N (API 24), the creation-time and last-modified rows are hidden, leaving
        // only name and size.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            createTimeSort.setVisibility(View.GONE);
            lastModifiedSort.setVisibility(View.GONE);
        }

        dialogView.findViewById(ResourceIds.sort_by_size).setOnClickListener(this);
        return dialogView;
    }

    @Override
    public void onClick(View view) {
        // With a null listener, taps neither sort nor dismiss, so the dialog stays open after any
        // tap.
        if (listener != null) {
            if (view.getId() == ResourceIds.sort_by_name) {
                listener.onSortByName();
            } else if (view.getId() == ResourceIds.sort_by_create_time) {
                listener.onSortByCreateTime();
            } else if (view.getId() == ResourceIds.sort_by_last_modified) {
                listener.onSortByLastModified();
            } else if (view.getId() == ResourceIds.sort_by_size) {
                listener.onSortBySize();
            }
            // Runs after the listener call for every click, including one whose id matches none of
            // the four rows.
            try {
                dismiss();
            } catch (Exception e) {
                // Ignore any dismissal issues
            }
        }
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return true;
    }
}
