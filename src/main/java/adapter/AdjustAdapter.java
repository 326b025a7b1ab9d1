package adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import adjust.AdjustHelper;

import filter.AdjustFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of adjustments to choose from: each shows its name and, when changed, its setting. The
 * chosen one is marked; tapping another chooses it.
 */
public class AdjustAdapter extends RecyclerView.Adapter<AdjustAdapter.Holder> {
    private final Context context;
    private final OnAdjustListener listener;
    private final List<AdjustFilter> filters = new ArrayList<>();

    public interface OnAdjustListener {
        void onAdjustSelected(int position, AdjustFilter filter);

        int getSelectedIndex();
    }

    public AdjustAdapter(Context context, OnAdjustListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setAdjustList(List list) {
        filters.clear();
        for (Object item : list) {
            filters.add((AdjustFilter) item);
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int padding = (int) (12 * density);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        AdjustFilter filter = filters.get(position);
        String name = context.getString(filter.getNameRes());
        TextView view = (TextView) holder.itemView;
        view.setText(filter.isChanged()
                ? name + "\n" + AdjustHelper.formatProgress(filter.getProgress(), filter.isBidirectional())
                : name);
        boolean selected = position == listener.getSelectedIndex();
        view.setSelected(selected);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(16 * context.getResources().getDisplayMetrics().density);
        background.setColor(selected ? 0x33FFFFFF : 0x00000000);
        view.setBackground(background);
        view.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            if (index == RecyclerView.NO_POSITION) {
                return;
            }
            int old = listener.getSelectedIndex();
            listener.onAdjustSelected(index, filters.get(index));
            notifyItemChanged(old);
            notifyItemChanged(index);
        });
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView itemView) {
            super(itemView);
        }
    }
}
