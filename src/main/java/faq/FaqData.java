/*
 * Returns a new, modifiable list of five FAQ entries. Each entry is an OptionItem that pairs a
 * question string resource with its answer resource, in the order the screen shows them.
 */
package faq;

import app.resources.Strings;

import java.util.ArrayList;
import java.util.List;

import option.OptionItem;

/**
 * The questions and answers of the FAQ screen, in display order.
 */
public final class FaqData {
    private FaqData() {
    }

    public static List<OptionItem> getItems() {
        // Built fresh on each call, so a caller can change its list without affecting later calls.
        List<OptionItem> items = new ArrayList<>();
        items.add(new OptionItem(Strings.faq_missing_photos_title, Strings.faq_missing_photos_answer));
        items.add(new OptionItem(Strings.faq_deleted_photos_title, Strings.faq_deleted_photos_answer));
        items.add(new OptionItem(Strings.faq_hide_photos_title, Strings.faq_hide_photos_answer));
        items.add(new OptionItem(Strings.faq_forgot_password_title, Strings.faq_forgot_password_answer));
        items.add(new OptionItem(Strings.faq_remove_ads_title, Strings.faq_remove_ads_answer));
        return items;
    }
}
