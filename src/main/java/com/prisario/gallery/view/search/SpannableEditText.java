/*
 * Splits the field's text at runs of whitespace into plain-text search keys (type 0), keeping the
 * first of any repeated word and the order typed.
 */
package com.prisario.gallery.view.search;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.prisario.gallery.entity.SearchKeyEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A search field: every word typed is one search key.
 */
public class SpannableEditText extends AppCompatEditText {

    public SpannableEditText(Context context) {
        super(context);
    }

    public SpannableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpannableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The words typed, in order, each once. */
    public List<SearchKeyEntity> getSearchKeys() {
        List<SearchKeyEntity> keys = new ArrayList<>();
        CharSequence text = getText();
        if (text == null) {
            return keys;
        }
        // Trimming first and the isEmpty check together drop the lone empty string that splitting
        // blank text yields; repeats are found through SearchKeyEntity's equals.
        for (String word : text.toString().trim().split("\\s+")) {
            SearchKeyEntity key = new SearchKeyEntity(0, word);
            if (!word.isEmpty() && !keys.contains(key)) {
                keys.add(key);
            }
        }
        return keys;
    }
}
