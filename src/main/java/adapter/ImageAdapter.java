package adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prisario.gallery.entity.ImageEntity;

import widget.ImageItemView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The picker's photo grid. A photo shows how many times it is chosen (checked once, a number when
 * more); a tap chooses it, a tap on the check of a chosen photo removes one, a long press opens
 * it large. In single-choice mode the count is not shown, only the check.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.Holder> {
    private final Context context;
    private final boolean singleChoice;
    private final OnImageListener listener;
    private final List<ImageEntity> images = new ArrayList<>();
    private int spacing;

    public interface OnImageListener {
        int getSelectedCount(ImageEntity imageEntity);

        void onImageClick(int position, ImageEntity imageEntity);

        void onImageRemove(int position, ImageEntity imageEntity);

        void onImagePreview(ImageEntity imageEntity);
    }

    public ImageAdapter(Context context, boolean singleChoice, OnImageListener listener) {
        this.context = context;
        this.singleChoice = singleChoice;
        this.listener = listener;
    }

    public void setImages(List list) {
        images.clear();
        if (list != null) {
            for (Object item : list) {
                images.add((ImageEntity) item);
            }
        }
        notifyDataSetChanged();
    }

    /** Space, in pixels, round each photo. */
    public void setGridSpacing(int spacing) {
        this.spacing = spacing;
        notifyDataSetChanged();
    }

    /** The chosen photos changed: the checks are drawn again. */
    public void notifySelectionChanged() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageItemView view = new ImageItemView(context);
        view.setCheckable(true);
        view.setCheckVisible(true);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            bindCheck(holder, images.get(position));
        }
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ImageEntity image = images.get(position);
        ImageItemView view = (ImageItemView) holder.itemView;
        int half = spacing / 2;
        view.setPadding(half, half, half, half);
        Glide.with(context).load(new File(image.getPath())).centerCrop().into(view);
        bindCheck(holder, image);
        view.setCheckListener(new ImageItemView.CheckListener() {
            @Override
            public void onTap(boolean checkHit) {
                int index = holder.getAdapterPosition();
                if (index == RecyclerView.NO_POSITION) {
                    return;
                }
                ImageEntity item = images.get(index);
                if (checkHit && listener.getSelectedCount(item) > 0) {
                    listener.onImageRemove(index, item);
                } else {
                    listener.onImageClick(index, item);
                }
            }

            @Override
            public void onLongPress(boolean checkHit) {
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION) {
                    listener.onImagePreview(images.get(index));
                }
            }
        });
    }

    private void bindCheck(Holder holder, ImageEntity image) {
        ImageItemView view = (ImageItemView) holder.itemView;
        int count = listener.getSelectedCount(image);
        view.setSelected(count > 0);
        view.setLabelText(!singleChoice && count > 1 ? String.valueOf(count) : "");
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(ImageItemView itemView) {
            super(itemView);
        }
    }
}
