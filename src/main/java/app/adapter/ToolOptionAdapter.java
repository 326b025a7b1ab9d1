/*
 * Shows one row per ToolItem with an icon, a label and a value text, and highlights the row whose
 * index SelectionListener reports as selected. Icons and labels come from ThemeNames at
 * construction and are looked up by the same position as the items, so both lists must be at least
 * as long as the item list. A click fills in the value, notifies the listener, and then sends a
 * "check" payload to every row, so only colours and values are redrawn instead of whole rows.
 */
package app.adapter;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import model.ToolItem;
import helper.ThemeNames;
import tool.ToolItemUtils;

import java.util.List;

public class ToolOptionAdapter extends RecyclerView.Adapter {

    private AppCompatActivity activity;
    private List items;
    /**
     * These lists run parallel to items and are indexed by adapter position, not looked up from
     * the ToolItem.
     */
    private List icons;
    private List labels;
    private SelectionListener callback;
    /**
     * Both colours are resolved once here, so the rows never reload them.
     */
    private int selectedColor;
    private int normalColor;

    public ToolOptionAdapter(AppCompatActivity activity, SelectionListener callback) {
        this.activity = activity;
        this.callback = callback;
        icons = ThemeNames.getIcons(false);
        labels = ThemeNames.getLabels(false);
        selectedColor = ContextCompat.getColor(activity, res.color.colorSelected);
        normalColor = ContextCompat.getColor(activity, res.color.colorNormal);
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ToolOptionHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindItemPartial((ToolOptionHolder) holder, position, payloads);
    }

    public void bindItem(ToolOptionHolder holder, int position) {
        holder.bindContent(position);
    }

    public void bindItemPartial(ToolOptionHolder holder, int position, List payloads) {
        // An empty payload list falls back through the base class to a full bindContent. Any
        // payload only recolours the row and updates its value.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.updateColors(position);
        }
    }

    @Override
    public ToolOptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ToolOptionHolder(LayoutInflater.from(activity).inflate(res.layout.adapter_item_option, parent, false));
    }

    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    private void notifyAllChanged() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public interface SelectionListener {

        void onItemSelected(int position, ToolItem item);

        int getSelectedIndex();
    }

    class ToolOptionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView iconView;
        private TextView labelView;
        private TextView valueView;

        public ToolOptionHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(res.id.option_icon);
            labelView = (TextView) itemView.findViewById(res.id.name);
            valueView = (TextView) itemView.findViewById(res.id.value);
            itemView.setOnClickListener(this);
        }

        private void bindContent(int position) {
            iconView.setImageResource((Integer) icons.get(position));
            // The labels are string resource ids. intValue selects the setText(int) overload,
            // which loads the string rather than showing the number.
            labelView.setText(((Integer) labels.get(position)).intValue());
            updateColors(position);
        }

        private void updateColors(int position) {
            // The selected index is asked of the listener on every call, because the listener owns
            // the selection state, not this adapter.
            if (callback.getSelectedIndex() == position) {
                // SRC_IN keeps the icon's shape and alpha but replaces its colours with the tint.
                iconView.setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
                labelView.setTextColor(selectedColor);
                valueView.setTextColor(selectedColor);
            } else {
                iconView.setColorFilter(normalColor, PorterDuff.Mode.SRC_IN);
                labelView.setTextColor(normalColor);
                valueView.setTextColor(normalColor);
            }
            ToolItem item = (ToolItem) items.get(position);
            boolean isNew = ToolItemUtils.isNew(item);
            // The value is hidden only for unselected items that ToolItemUtils marks as new, so
            // the selected row always shows it. The value 4 is View.INVISIBLE, which keeps the
            // row's layout from shifting.
            boolean hide = callback.getSelectedIndex() != position && isNew;
            valueView.setVisibility(hide ? 4 : 0);
            if (hide) {
                return;
            }
            int value = ToolItemUtils.getValue(item);
            boolean negative = ToolItemUtils.isFree(item);
            // The text is formatted from the item's value together with its isFree flag.
            valueView.setText(ToolItemUtils.formatValue(value, negative));
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            // RecyclerView.NO_POSITION is -1 while a layout change is pending, and reading items
            // at that index would throw.
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            ToolItem item = (ToolItem) items.get(pos);
            int value = ToolItemUtils.getValue(item);
            boolean negative = ToolItemUtils.isFree(item);
            // The clicked row's value text is filled in at once, before the full refresh below
            // reaches it.
            valueView.setText(ToolItemUtils.formatValue(value, negative));
            // The listener must update what getSelectedIndex returns inside onItemSelected,
            // because notifyAllChanged then recolours every row from that index.
            callback.onItemSelected(pos, item);
            notifyAllChanged();
        }
    }
}
