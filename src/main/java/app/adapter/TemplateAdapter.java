/*
 * Lays templates out in 18 pages, each opened by a header row showing its page number, with a
 * template's page set by its amount. Nothing is cached: positionOf finds a header's position by
 * counting templates with a smaller amount, and pageOf scans the headers to find the page that
 * covers a position. isPageHeader and getTemplateForPosition build on these two. Clicking a
 * template hands it to the hosting ShopActivity.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.view.collage.template.Template;
import helper.ImageLoader;
import helper.ResourcePaths;

import java.util.List;

public class TemplateAdapter extends RecyclerView.Adapter {

    /**
     * This is also the header count that computeItemCount adds, so every page gets a header row
     * even when no template has that amount.
     */
    private static final int MAX_PAGES = 18;
    private static final int VIEW_TYPE_NORMAL = 0;
    private static final int VIEW_TYPE_PAGE = 1;

    private AppCompatActivity activity;
    private List templates;

    public TemplateAdapter(AppCompatActivity activity) {
        this.activity = activity;
    }

    private int computeItemCount() {
        if (templates == null) {
            return 0;
        }
        // For example, 5 templates give 23 rows: 18 headers plus 5 templates.
        return 18 + templates.size();
    }

    private Template getTemplateForPosition(int position) {
        int page = pageOf(position);
        // Subtracting the page number removes the header rows above this position. With amounts
        // 1,1,2,2,2, position 4 is on page 2 and reads index 2, the first amount-2 template. This
        // only lines up when the list is ordered by ascending amount.
        return (Template) templates.get(position - page);
    }

    @Override
    public int getItemCount() {
        return computeItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isPageHeader(position)) {
            return VIEW_TYPE_PAGE;
        }
        return VIEW_TYPE_NORMAL;
    }

    // Position of a page's header: templates with a smaller amount plus the headers before it.
    public int positionOf(int page) {
        int count = 0;
        for (Template t : (List<Template>) templates) {
            if (t.getAmount() < page) {
                count++;
            }
        }
        // With amounts 1,1,2,2,2, page 2 gives 2 + 1 = 3, and page 3 gives 5 + 2 = 7.
        return count + (page - 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_NORMAL) {
            ((TemplateHolder) holder).bind(position);
            return;
        }
        ((PageHolder) holder).bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_NORMAL) {
            return new TemplateHolder(LayoutInflater.from(activity).inflate(res.layout.adapter_item_template, parent, false));
        }
        return new PageHolder(LayoutInflater.from(activity).inflate(res.layout.adapter_item_template_page, parent, false));
    }

    public int pageOf(int position) {
        int page = 1;
        // positionOf never decreases as the page grows, so the loop stops at the first header past
        // the position. Each step rescans the whole list, so one call can take up to 18 passes.
        for (int i = 1; i <= MAX_PAGES && position >= positionOf(i); i++) {
            page = i;
        }
        return page;
    }

    public boolean isPageHeader(int position) {
        // A row is a header only when it sits exactly at the start of its own page.
        return position == positionOf(pageOf(position));
    }

    public void setTemplates(List templates) {
        this.templates = templates;
        notifyDataSetChanged();
    }

    class TemplateHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView thumbView;
        private ImageView shapeView;
        private Template template;

        public TemplateHolder(View itemView) {
            super(itemView);
            thumbView = (ImageView) itemView.findViewById(res.id.thumb);
            shapeView = (ImageView) itemView.findViewById(res.id.lock);
            // The same fixed colour filter tints every thumbnail, and it is set once per holder.
            thumbView.setColorFilter(-3355444);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            template = TemplateAdapter.this.getTemplateForPosition(position);
            // Template paths are relative and are prefixed with ResourcePaths.basePath.
            ImageLoader.loadThumb(activity, ResourcePaths.basePath.concat(template.getThumbPath()), thumbView);
            if (template.getShapePath() != null) {
                // The shape overlay is shown (0 is View.VISIBLE) only when the template has a
                // shape path; otherwise it is removed from layout (8 is View.GONE).
                shapeView.setVisibility(0);
                ImageLoader.loadWithPlaceholder(activity, ResourcePaths.basePath.concat(template.getShapePath()), 0, shapeView);
            } else {
                shapeView.setVisibility(8);
            }
        }

        /**
         * The activity is cast to ShopActivity, so this adapter must be created with a
         * ShopActivity or the first click throws ClassCastException.
         */
        @Override
        public void onClick(View v) {
            ((ShopActivity) activity).onTemplateSelected(template);
        }
    }

    class PageHolder extends RecyclerView.ViewHolder {

        private TextView pageText;

        public PageHolder(View itemView) {
            super(itemView);
            pageText = (TextView) itemView.findViewById(res.id.page);
        }

        public void bind(int position) {
            pageText.setText(String.valueOf(TemplateAdapter.this.pageOf(position)));
        }
    }
}
