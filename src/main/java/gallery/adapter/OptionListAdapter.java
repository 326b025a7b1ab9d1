/*
 * Lists option rows in a dialog, each with a checkable body and two mode buttons. setOptions fills
 * the adapter's own list, bindItem hands one OptionItem to each holder, and the holder's refresh
 * redraws the check highlight, background, mode tints and action label from that item's current
 * state. Taps on the body or a mode button change the OptionItem in place and refresh only that
 * row. A tap on the action text is passed on to OptionListener instead. Colors are read from
 * ThemeManager's current style on each refresh, so a theme change shows on a row's next refresh.
 */
package gallery.adapter;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;

import app.gallery.album.AdFlags;
import app.resources.ResourceIdBlockG;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;

import com.prisario.gallery.base.BaseActivity;

import theme.ThemeManager;
import theme.ThemeStyle;
import theme.ThemeTagHandler;

import util.DensityUtils;
import util.ToastUtils;
import util.ViewUtils;

import option.OptionItem;
import option.OptionTextFormatter;

import java.util.ArrayList;
import java.util.List;

public class OptionListAdapter extends HeaderAdapter
{
    /**
     * Owned by the adapter; setOptions copies entries into it instead of keeping the caller's
     * list.
     */
    private final List<OptionItem> options = new ArrayList<>();
    private final BaseActivity activity;
    private final ThemeTagHandler themeProvider;
    private final OptionListener listener;

    public OptionListAdapter(BaseActivity activity, ThemeTagHandler themeProvider, OptionListener listener)
    {
        this.activity = activity;
        this.themeProvider = themeProvider;
        this.listener = listener;
    }

    @Override
    protected int getDataCount()
    {
        return options.size();
    }

    @Override
    public void bindItem(BaseHolder holder, int position, List payloads)
    {
        ((OptionViewHolder) holder).bind(options.get(position));
    }

    @Override
    public BaseHolder createItemHolder(ViewGroup parent, int viewType)
    {
        return new OptionViewHolder(activity.getLayoutInflater().inflate(ResourceIdBlockG.dialog2_option_item, parent, false));
    }

    /**
     * Entries are copied, so later changes to the caller's list are not seen; redrawing the rows
     * is left to the caller.
     */
    public void setOptions(List<OptionItem> options)
    {
        this.options.clear();
        this.options.addAll(options);
    }

    public class OptionViewHolder extends HeaderAdapter.BaseHolder implements View.OnClickListener
    {

        private final View itemRoot;
        private final View divider;
        private final TextView titleView;
        private final ImageView iconView;
        private final View selectedBackground;
        private final TextView subtitleView;
        private final TextView detailView;
        private final TextView actionOneText;
        private final View actionOneView;
        private final View actionTwoView;
        private final ImageView actionOneIcon;
        private final TextView actionOneLabel;
        private final ImageView actionTwoIcon;
        private final TextView actionTwoLabel;
        private OptionItem option;

        public OptionViewHolder(View itemView)
        {
            super(itemView);
            // Click handling is removed from the item view itself; itemRoot and the action views
            // carry the listener instead.
            itemView.setOnClickListener(null);
            itemRoot = itemView.findViewById(ResourceIds.option_root);
            divider = itemView.findViewById(ResourceIds.option_divider);
            titleView = itemView.findViewById(ResourceIds.option_title);
            iconView = itemView.findViewById(ResourceIds.option_icon);
            selectedBackground = itemView.findViewById(ResourceIds.option_selected_bg);
            subtitleView = itemView.findViewById(ResourceIds.option_subtitle);
            detailView = itemView.findViewById(ResourceIds.option_detail);
            actionOneText = itemView.findViewById(ResourceIds.option_action_text);
            actionOneView = itemView.findViewById(ResourceIds.option_action_one);
            actionTwoView = itemView.findViewById(ResourceIds.option_action_two);
            actionOneIcon = itemView.findViewById(ResourceIds.option_action_one_icon);
            actionOneLabel = itemView.findViewById(ResourceIds.option_action_one_label);
            actionTwoIcon = itemView.findViewById(ResourceIds.option_action_two_icon);
            actionTwoLabel = itemView.findViewById(ResourceIds.option_action_two_label);

            itemRoot.setOnClickListener(this);
            actionOneText.setOnClickListener(this);
            actionOneView.setOnClickListener(this);
            actionTwoView.setOnClickListener(this);
        }

        private void updateActionLabel(OptionItem option)
        {
            // Mode 1 shows the mode-one text, mode 2 shows one of two texts chosen by
            // AdFlags.adEnabled, and any other mode hides the action text.
            if (option.getMode() == 1)
            {
                actionOneText.setText(activity.getText(ResourceIds2.option_action_mode_one));
                ViewUtils.setHidden(actionOneText, false);
            } else if (option.getMode() == 2)
            {

                int textRes = AdFlags.adEnabled ? ResourceIds2.option_action_mode_two : ResourceIds2.option_action_mode_two_alt;

                actionOneText.setText(activity.getText(textRes));

                ViewUtils.setHidden(actionOneText, false);
            } else
            {
                ViewUtils.setHidden(actionOneText, true);
            }
        }

        private void applyTint(ImageView icon, TextView label, int color)
        {
            ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(color));
            label.setTextColor(color);
        }

        /**
         * Rebuilt on every refresh: a 10 dp rounded rectangle, black at alpha 0x08 when the
         * style's isVisible is true, otherwise white at alpha 0x1A.
         */
        private void applyBackground()
        {
            ThemeStyle themeStyle = ThemeManager.getInstance().getStyle();
            int radius = DensityUtils.dpToPx(itemView.getContext(), 10);
            int backgroundColor = themeStyle.isVisible()
                    ? 0x08000000
                    : 0x1AFFFFFF;
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(radius);
            background.setColor(backgroundColor);
            itemRoot.setBackground(background);
        }

        private void applyActionTints(int selectedMode)
        {
            ThemeStyle themeStyle = ThemeManager.getInstance().getStyle();
            // Inactive is the secondary color at alpha 128, about half opacity. Only the button
            // whose number equals selectedMode gets the accent; any other value, such as 0, leaves
            // both buttons inactive.
            int inactive = ColorUtils.setAlphaComponent(themeStyle.getSecondaryColor(), 128);
            int active = themeStyle.getAccentColor();
            boolean oneSelected = selectedMode == 1;
            boolean twoSelected = selectedMode == 2;
            applyTint(actionOneIcon, actionOneLabel, oneSelected ? active : inactive);
            applyTint(actionTwoIcon, actionTwoLabel, twoSelected ? active : inactive);
        }

        @Override
        public void onClick(View v)
        {
            int id = v.getId();
            if (option != null)
            {
                // Toggling the body only flips checked and redraws this row; the listener is not
                // called.
                if (id == ResourceIds.option_root)
                {
                    option.setChecked(!option.isChecked());
                    refresh();
                } else if (id == ResourceIds.option_action_text)
                {
                    if (listener != null)
                    {
                        // The callback is crosswise to the mode: in mode 1 the tap calls
                        // onOptionTwoSelected, in mode 2 onOptionOneSelected, and in any other
                        // mode nothing is called.
                        if (option.getMode() == 1)
                        {

                            listener.onOptionTwoSelected();

                        } else if (option.getMode() == 2)
                        {
                            listener.onOptionOneSelected();
                        }
                    }
                } else if (id == ResourceIds.option_action_one)
                {

                    // Sets the mode, redraws the row so its action label follows getMode, then
                    // shows the toast for the chosen mode.
                    option.setMode(1);
                    refresh();
                    ToastUtils.show(v.getContext(), ResourceIds2.option_mode_one_toast, 0);
                } else if (id == ResourceIds.option_action_two)
                {
                    option.setMode(2);
                    refresh();
                    ToastUtils.show(v.getContext(), ResourceIds2.option_mode_two_toast, 0);
                }

            }
        }

        public void bind(OptionItem option)
        {
            this.option = option;
            // The title comes from a string resource id on the item.
            titleView.setText(itemView.getResources().getString(option.getTitleRes()));
            subtitleView.setText(OptionTextFormatter.formatSubtitle(itemView.getContext(), option));
            CharSequence detail = OptionTextFormatter.formatDetail(itemView.getContext(), option);
            // Detail is shown only when the formatter returns non-null and hidden otherwise, so a
            // reused row does not keep detail text from its last option.
            if (detail != null)
            {
                detailView.setText(detail);
                ViewUtils.setHidden(detailView, false);
            } else
            {
                ViewUtils.setHidden(detailView, true);
            }
            // The theme is applied before refresh, so the background and tints that refresh sets
            // are applied last.
            ThemeManager.getInstance().applyThemeToView(itemView, themeProvider);
            refresh();
        }

        public void refresh()
        {
            // option is null until bind has run; onClick checks for this too.
            if (option == null)
            {
                return;
            }
            boolean checked = option.isChecked();
            selectedBackground.setVisibility(checked ? View.VISIBLE : View.GONE);
            iconView.setSelected(checked);
            applyBackground();
            // Tints follow getSelectedMode, while updateActionLabel follows getMode.
            applyActionTints(option.getSelectedMode());
            updateActionLabel(option);
        }
    }

    /**
     * Receives taps on the action text; which method runs depends on the option's mode, as onClick
     * shows.
     */
    public interface OptionListener
    {
        void onOptionOneSelected();

        void onOptionTwoSelected();
    }
}
