/*
 * Lets the user build a list of chosen languages from the full list, shown as a horizontal strip
 * of chosen items above a vertical list of all items. Both adapters read the shared
 * selectedLanguages and allLanguages fields, which are loaded from Languages each time createView
 * runs. Every add or remove edits selectedLanguages in place and refreshes both adapters, so the
 * strip and the check marks stay in step. Confirm saves the list through Languages and passes it
 * to the listener only when it is non-empty; cancel only closes.
 */
package dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseDialog;

import util.DensityUtils;
import util.ScreenUtil;

import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;

import com.lb.country.Language;

import com.lb.library.AppHelper;
import com.lb.library.CollectionUtils;

import language.Languages;

import app.resources.Layouts;
import app.resources.ResourceIds;

import java.util.List;

public class LanguagePickerDialog extends BaseDialog implements View.OnClickListener {
    private LanguageAdapter topAdapter;
    /**
     * Kept so that adding a language can scroll the top strip to the new last item.
     */
    private LinearLayoutManager layoutManager;
    private LanguageAdapter bottomAdapter;
    /**
     * Raw list edited in place by both holder types; this same object is later saved and passed to
     * the listener.
     */
    private List selectedLanguages;
    private List allLanguages;
    private final OnLanguagesSelectedListener listener;

    protected LanguagePickerDialog(Context context, OnLanguagesSelectedListener languagesSelectedListener) {
        super(context);
        listener = languagesSelectedListener;
    }

    @Override
    protected View createView() {
        // Reloaded on each createView, so the two lists reflect what Languages returns at that
        // moment.
        selectedLanguages = Languages.getSelectedLanguages();
        allLanguages = Languages.getAllLanguages();
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(Layouts.dialog_language_picker, null);
        RecyclerView topRecyclerView = (RecyclerView) dialogView.findViewById(ResourceIds.selected_language_list);
        topRecyclerView.addItemDecoration(new SpaceItemDecoration(0, DensityUtils.dp2px(context, 6.0F)));
        topRecyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        topRecyclerView.setAdapter(topAdapter = new LanguageAdapter(inflater, 0));
        RecyclerView bottomRecyclerView = (RecyclerView) dialogView.findViewById(ResourceIds.language_list);
        bottomRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        bottomRecyclerView.setAdapter(bottomAdapter = new LanguageAdapter(inflater, 1));
        dialogView.findViewById(ResourceIds.language_cancel).setOnClickListener(this);
        dialogView.findViewById(ResourceIds.language_confirm).setOnClickListener(this);
        return dialogView;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.language_confirm) {
            // Dismisses first. With a null or empty selection nothing is saved and the listener is
            // not called, so confirming an empty list acts like cancel.
            dismiss();
            if (selectedLanguages != null && !selectedLanguages.isEmpty()) {
                Languages.saveSelectedLanguages(selectedLanguages);
                if (listener != null) {
                    listener.onLanguagesSelected(selectedLanguages);
                }
            }
        } else if (view.getId() == ResourceIds.language_cancel) {
            dismiss();
        }
    }

    @Override
    protected int getHeight() {
        // Eighty percent of the screen height, truncated by the cast; for example, a 2000px screen
        // gives 1600px.
        return (int) (ScreenUtil.getScreenHeight(AppHelper.getInstance().getContext().getApplicationContext()) * 0.8f);
    }

    public interface OnLanguagesSelectedListener {
        void onLanguagesSelected(List selected);
    }

    // Type 0 shows the selected languages, type 1 all languages.
    private class LanguageAdapter extends RecyclerView.Adapter {
        private final int type;
        private final LayoutInflater inflater;

        public LanguageAdapter(LayoutInflater inflater, int type) {
            this.inflater = inflater;
            this.type = type;
        }

        @Override
        public int getItemCount() {
            // Reads the shared field on each call, so after notifyDataSetChanged the count follows
            // edits made by either holder.
            List list = (type == 0) ? selectedLanguages : allLanguages;
            return CollectionUtils.size(list);
        }

        @Override
        public int getItemViewType(int position) {
            // Every item of an adapter shares one view type equal to its type, which
            // onCreateViewHolder and onBindViewHolder use to choose the holder class.
            return type;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Type 1 binds SelectedLanguageHolder to allLanguages, and type 0 binds LanguageHolder
            // to selectedLanguages. The casts depend on onCreateViewHolder having made the
            // matching holder for each type.
            if (holder.getItemViewType() == 1) {
                ((SelectedLanguageHolder) holder).bind((Language) allLanguages.get(position));
            } else {
                ((LanguageHolder) holder).bind((Language) selectedLanguages.get(position));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 0 inflates the chip layout; any other type inflates the option row.
            if (viewType == 0) {
                return new LanguageHolder(inflater.inflate(Layouts.item_language_chip, parent, false));
            }
            return new SelectedLanguageHolder(inflater.inflate(Layouts.item_language_option, parent, false));
        }
    }

    /**
     * Row in the full list. Its check mark shows whether the language is in selectedLanguages, and
     * a tap toggles that membership.
     */
    private class SelectedLanguageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Language language;
        private final TextView nameView;
        private final ImageView checkView;

        public SelectedLanguageHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(ResourceIds.language_name);
            checkView = (ImageView) itemView.findViewById(ResourceIds.language_check);
            itemView.setOnClickListener(this);
        }

        public void bind(Language lang) {
            language = lang;
            nameView.setText(lang.getName());
            // Membership is tested with contains, so the mark depends on how Language defines
            // equality.
            checkView.setSelected(selectedLanguages.contains(lang));
        }

        @Override
        public void onClick(View view) {
            // Chooses add or remove from the check mark's selected state set in bind. After an
            // add, the strip scrolls to its last position, where add appended the item; for
            // example, three chosen languages scroll to position 2.
            if (!checkView.isSelected()) {
                selectedLanguages.add(language);
                topAdapter.notifyDataSetChanged();
                bottomAdapter.notifyDataSetChanged();
                layoutManager.scrollToPosition(topAdapter.getItemCount() - 1);
            } else {
                selectedLanguages.remove(language);
                topAdapter.notifyDataSetChanged();
                bottomAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Chip in the top strip. Tapping its remove icon drops the language from selectedLanguages and
     * refreshes both lists, which also clears that language's check mark in the full list.
     */
    private class LanguageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Language language;
        private final TextView nameView;

        public LanguageHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(ResourceIds.language_name);
            ((ImageView) itemView.findViewById(ResourceIds.language_remove)).setOnClickListener(this);
        }

        public void bind(Language lang) {
            language = lang;
            nameView.setText(lang.getName());
        }

        @Override
        public void onClick(View view) {
            selectedLanguages.remove(language);
            topAdapter.notifyDataSetChanged();
            bottomAdapter.notifyDataSetChanged();
        }
    }
}
