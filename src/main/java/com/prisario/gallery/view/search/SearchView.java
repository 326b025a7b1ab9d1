/*
 * Keeps a list of chosen keywords, each mirrored by a chip view at the same index in the chip row,
 * followed by a single-line text field. Typing, adding or removing a keyword, and replacing the
 * list all lead to onQueryChanged, which tells the listener to search or, when both keywords and
 * text are empty, to leave the search. Text set from code raises settingText so the text watcher
 * does not report it as typing. The keyboard's search or Enter key only passes the trimmed text to
 * saveSearchKey and starts no search of its own.
 */
package com.prisario.gallery.view.search;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.gallery.entity.SearchKeyEntity;

import theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The search box: chosen keywords as chips (tap one to drop it) followed by a field for free
 * text. Any change starts a search; when keywords and text are all gone the search is left. The
 * keyboard's search key saves the typed text to the history.
 */
public class SearchView extends LinearLayout {
    /**
     * Holds one chip per entry of keywords, in the same order, so a keyword's list index is also
     * its chip's child index.
     */
    private final LinearLayout chips;
    private final EditText input;
    private final List<SearchKeyEntity> keywords = new ArrayList<>();
    private Listener listener;
    /**
     * True only while setText runs, so the change it makes is not taken for typing.
     */
    private boolean settingText;

    /**
     * keepResults is true when the change is typing that leaves more than one character, and false
     * for every keyword change.
     */
    public interface Listener {
        void startSearch(boolean keepResults);

        void onExitSearch();

        void saveSearchKey(String keyword);
    }

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        chips = new LinearLayout(context);
        chips.setOrientation(HORIZONTAL);
        addView(chips, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        input = new EditText(context);
        input.setSingleLine(true);
        input.setBackground(null);
        input.setTag("text");
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!settingText) {
                    onQueryChanged(true);
                }
            }
        });
        // IME actions may arrive with a null event, so the search action is checked first and the
        // key event only when present; returning true consumes the key.
        input.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                if (listener != null) {
                    listener.saveSearchKey(getText());
                }
                return true;
            }
            return false;
        });
        // Backspace in an empty field drops the last keyword.
        input.setOnKeyListener((v, keyCode, event) -> {
            // Only ACTION_DOWN is handled, so one press of Backspace removes one keyword rather
            // than one on down and another on up.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                    && input.length() == 0 && !keywords.isEmpty()) {
                removeKeyword(keywords.get(keywords.size() - 1));
                return true;
            }
            return false;
        });
        addView(input, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Trimmed, so "  cat " gives "cat" and text of only spaces counts as empty everywhere this is
     * used.
     */
    public String getText() {
        return input.getText().toString().trim();
    }

    public void setText(String text) {
        // The flag wraps the change so the watcher's afterTextChanged skips the search; the caret
        // is then put at the end of the new text.
        settingText = true;
        input.setText(text);
        input.setSelection(input.length());
        settingText = false;
    }

    /** The chosen keywords, and the word being typed as a plain-text keyword (type 0). */
    public List<SearchKeyEntity> getKeywords() {
        // A copy, so the caller can change the list without touching the chips; the typed word is
        // added last only when it is not blank.
        List<SearchKeyEntity> all = new ArrayList<>(keywords);
        if (!TextUtils.isEmpty(getText())) {
            all.add(new SearchKeyEntity(0, getText()));
        }
        return all;
    }

    public void setKeywords(List<SearchKeyEntity> list) {
        // The list and chips are rebuilt together; entries equal to an earlier one are skipped,
        // and a null list leaves no keywords, which exits the search when the field is also empty.
        keywords.clear();
        chips.removeAllViews();
        if (list != null) {
            for (SearchKeyEntity key : list) {
                if (!keywords.contains(key)) {
                    keywords.add(key);
                    chips.addView(newChip(key));
                }
            }
        }
        onQueryChanged(false);
    }

    /** Adds keyword as a chip (once) and searches with it; the typed text is cleared. */
    public void addKeyword(SearchKeyEntity keyword) {
        if (keywords.contains(keyword)) {
            return;
        }
        keywords.add(keyword);
        chips.addView(newChip(keyword));
        // Clearing through setText keeps the watcher quiet, so exactly one onQueryChanged call
        // follows the new keyword.
        setText("");
        onQueryChanged(false);
    }

    private void removeKeyword(SearchKeyEntity keyword) {
        // The same index removes the matching chip, which holds only while keywords and chips are
        // changed together.
        int index = keywords.indexOf(keyword);
        if (index < 0) {
            return;
        }
        keywords.remove(index);
        chips.removeViewAt(index);
        onQueryChanged(false);
    }

    private TextView newChip(SearchKeyEntity keyword) {
        float density = getResources().getDisplayMetrics().density;
        TextView chip = new TextView(getContext());
        chip.setText(keyword.getKey() + "  \u00D7");
        chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // Padding of 10dp across and 4dp down; at density 3 that is 30px and 12px.
        int h = (int) (10 * density);
        int v = (int) (4 * density);
        chip.setPadding(h, v, h, v);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0x1F000000);
        background.setCornerRadius(14 * density);
        chip.setBackground(background);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMarginEnd((int) (6 * density));
        chip.setLayoutParams(params);
        // The click captures this keyword, not an index, so it still removes the right chip after
        // earlier chips are gone.
        chip.setOnClickListener(v1 -> removeKeyword(keyword));
        chip.setTag("text");
        ThemeManager.getInstance().applyThemeToView(chip, null);
        return chip;
    }

    /**
     * Does nothing until a listener is set. Tracing typing: "c" gives length 1 and
     * startSearch(false), then "ca" gives startSearch(true).
     */
    private void onQueryChanged(boolean typing) {
        if (listener == null) {
            return;
        }
        if (keywords.isEmpty() && TextUtils.isEmpty(getText())) {
            listener.onExitSearch();
        } else {
            // The first typed letter opens the results; later letters refresh them in place.
            listener.startSearch(typing && getText().length() > 1);
        }
    }
}
