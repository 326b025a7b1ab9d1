package subtitle;

import com.lb.country.Language;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The languages a subtitle search starts with: the device's own. */
public final class SubtitleLanguages {
    private SubtitleLanguages() {
    }

    public static List getDefaultLanguages() {
        List languages = new ArrayList();
        languages.add(Language.of(Locale.getDefault()));
        return languages;
    }
}
