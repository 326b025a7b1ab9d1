/*
 * Shows each int in colors as a round swatch of 36dp with 6dp margins: a 3dp ring in the theme
 * accent when it equals callback.getSelectedColor(), a 1dp light grey ring otherwise. A tap
 * reports its position and colour to callback. The adapter keeps no selection of its own, so after
 * the selection changes the owner calls refresh() to redraw every ring.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.Colors;
import util.DensityUtils;

/**
 * The colours of the plain frames, as round swatches in a row; the colour of the frame in use is
 * ringed.
 */
public class FrameColorAdapter extends RecyclerView.Adapter<FrameColorAdapter.Holder> {
    private final Context context;
    private final int[] colors;
    private final ColorCallback callback;

    public FrameColorAdapter(Context context, int[] colors, ColorCallback callback) {
        this.context = context;
        this.colors = colors;
        this.callback = callback;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int size = DensityUtils.dpToPx(context, 36);
        int margin = DensityUtils.dpToPx(context, 6);
        View view = new View(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(margin, margin, margin, margin);
        view.setLayoutParams(params);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        int color = colors[position];
        // A new drawable for each bind keeps one swatch's ring from changing the ring on another
        // view that shares it.
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        swatch.setColor(color);
        // Swatches match by colour value, so two entries with the same value are both ringed. When
        // getSelectedColor() returns 0 because no frame is in use, only an entry equal to 0 would
        // be ringed.
        if (color == callback.getSelectedColor()) {
            swatch.setStroke(DensityUtils.dpToPx(context, 3), ContextCompat.getColor(context, Colors.theme_accent));
        } else {
            swatch.setStroke(DensityUtils.dpToPx(context, 1), Color.LTGRAY);
        }
        holder.itemView.setBackground(swatch);
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Holder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition() gives NO_POSITION (-1) while the list is being changed; the
            // check keeps colors from being indexed with -1.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                callback.onColorSelected(position, colors[position]);
            }
        }
    }

    public interface ColorCallback {
        void onColorSelected(int position, int color);

        /**
         * The colour of the frame in use; 0 when there is none.
         */
        int getSelectedColor();
    }
}
