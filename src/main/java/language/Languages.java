/*
 * Lists the languages from Locale's ISO codes and keeps the user's selection as comma-joined codes
 * in shared preferences. Reading the selection maps each saved code back to a Language by
 * searching the full list again. A code not found there gets a Language built from the code alone.
 * When nothing is saved, the selection is the device language plus English. Storage goes through
 * AppHelper's context, which must be available when these methods run.
 */
package language;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lb.country.Language;
import com.lb.library.AppHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The languages subtitles can be searched in, and the user's choice among them. The choice is
 * kept as a list of codes; before any choice it is the device language and English.
 */
public final class Languages {
    private static final String PREFS = "subtitle_languages";
    private static final String KEY_SELECTED = "selected";

    private Languages() {
    }

    /**
     * Every language the device can name, sorted by name.
     */
    public static List getAllLanguages() {
        // Keyed by code, so when several ISO codes give the same code, only the last one kept
        // stays. Insertion order does not matter because the list is sorted afterwards.
        Map<String, Language> byCode = new LinkedHashMap<>();
        for (String iso : Locale.getISOLanguages()) {
            Language language = Language.of(new Locale(iso));
            // Entries without a code or a name are left out.
            if (!TextUtils.isEmpty(language.getCode()) && !TextUtils.isEmpty(language.getName())) {
                byCode.put(language.getCode(), language);
            }
        }
        List<Language> list = new ArrayList<>(byCode.values());
        Collections.sort(list, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        return list;
    }

    public static List getSelectedLanguages() {
        List<Language> selected = new ArrayList<>();
        String saved = prefs().getString(KEY_SELECTED, null);
        // No saved value, or an empty string left by saving an empty list, falls back to the
        // defaults.
        if (TextUtils.isEmpty(saved)) {
            selected.add(Language.of(Locale.getDefault()));
            Language english = Language.of(Locale.ENGLISH);
            // Whether English is added depends on Language's equality. When the device language
            // already equals it, the list has one entry.
            if (!selected.contains(english)) {
                selected.add(english);
            }
            return selected;
        }
        for (String code : saved.split(",")) {
            // Each code triggers a fresh getAllLanguages scan, so reading n codes builds the full
            // sorted list n times.
            selected.add(findByCode(code));
        }
        return selected;
    }

    public static void saveSelectedLanguages(List languages) {
        List<String> codes = new ArrayList<>();
        for (Object language : languages) {
            codes.add(((Language) language).getCode());
        }
        prefs().edit().putString(KEY_SELECTED, TextUtils.join(",", codes)).apply();
    }

    private static Language findByCode(String code) {
        for (Object language : getAllLanguages()) {
            if (((Language) language).getCode().equals(code)) {
                return (Language) language;
            }
        }
        // An unknown code still round-trips: both constructor arguments are the code, so saving it
        // again keeps the same code.
        return new Language(code, code);
    }

    private static SharedPreferences prefs() {
        return AppHelper.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
