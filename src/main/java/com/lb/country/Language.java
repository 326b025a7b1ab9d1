package com.lb.country;

import java.util.Locale;

/**
 * A language known by its ISO 639-2 code (as subtitle services use) and shown by its name in the
 * device's language. Two languages are equal when their codes are.
 */
public class Language {
    private final String code;
    private final String name;

    public Language(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * The language of a locale, such as "eng" / "English" for Locale.ENGLISH.
     */
    public static Language of(Locale locale) {
        String name = locale.getDisplayLanguage();
        if (!name.isEmpty()) {
            name = name.substring(0, 1).toUpperCase(Locale.getDefault()) + name.substring(1);
        }
        return new Language(locale.getISO3Language(), name);
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Language && code.equals(((Language) o).code);
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
