/*
 * Each page is a horizontal RecyclerView that holds a new MosaicListAdapter over one group's
 * mosaics, and every page shares the same listener. refresh() sends a payload change to every
 * page, so the existing inner adapters redraw their outlines instead of being replaced through
 * setAdapter.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.entity.MosaicGroup;

import java.util.List;

/**
 * The pages of the mosaic panel: one row of styles per group.
 */
public class MosaicPagerAdapter extends RecyclerView.Adapter<MosaicPagerAdapter.PageHolder> {
    /**
     * Only the presence of a payload is checked in onBindViewHolder, never its value.
     */
    private static final Object PAYLOAD_SELECTION = "selection";
    private final Context context;
    private final List<MosaicGroup> groups;
    private final MosaicListAdapter.MosaicListener listener;

    public MosaicPagerAdapter(Context context, List<MosaicGroup> groups, MosaicListAdapter.MosaicListener listener) {
        this.context = context;
        this.groups = groups;
        this.listener = listener;
    }

    /**
     * Redraws the selection on every page.
     */
    public void refresh() {
        notifyItemRangeChanged(0, getItemCount(), PAYLOAD_SELECTION);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        return new PageHolder(list);
    }

    @Override
    public void onBindViewHolder(PageHolder holder, int position) {
        // A full bind always installs a new inner adapter for the group at this position, so a
        // recycled page never shows another group's styles.
        holder.list.setAdapter(new MosaicListAdapter(context, groups.get(position).getMosaicList(), listener));
    }

    @Override
    public void onBindViewHolder(PageHolder holder, int position, List<Object> payloads) {
        // Falls back to a full bind when there is no payload (the first bind or a plain change) or
        // when the page has no adapter yet.
        if (payloads.isEmpty() || holder.list.getAdapter() == null) {
            onBindViewHolder(holder, position);
        } else {
            holder.list.getAdapter().notifyDataSetChanged();
        }
    }

    static class PageHolder extends RecyclerView.ViewHolder {
        final RecyclerView list;

        PageHolder(RecyclerView list) {
            super(list);
            this.list = list;
        }
    }
}
