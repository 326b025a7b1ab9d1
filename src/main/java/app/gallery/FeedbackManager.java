/*
 * Gathers a feedback message through setters and two mutable lists, then submit turns it into a
 * mail intent and starts the mail app. getTags and getAttachments hand out the live lists, so
 * whatever a caller puts in them is what submit reads. Image picking is a round trip: pickImage
 * starts the system picker, the hosting activity forwards its result to handleImageResult, and
 * that method passes the picked Uri to the listener. Both request codes share the activity's
 * result channel, so each handler checks its own code first.
 */
package app.gallery;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import util.ImagePicker;

/**
 * Collects a feedback message (text, tags, picked images) and hands it to the user's mail app.
 * The picked images go along as attachments.
 */
public class FeedbackManager {
    /**
     * Request codes that let the two result handlers tell their results apart from each other and
     * from other requests of the activity.
     */
    public static final int REQUEST_PICK_IMAGE = 3001;
    public static final int REQUEST_SEND = 3002;

    private final Activity activity;
    private final List<String> tags = new ArrayList<>();
    /**
     * Kept as an ArrayList because putParcelableArrayListExtra only takes an ArrayList.
     */
    private final ArrayList<Uri> attachments = new ArrayList<>();
    private String title;
    private String version;
    private String description;
    private String email;
    private String content;

    public FeedbackManager(Activity activity) {
        this.activity = activity;
    }

    public FeedbackManager setTitle(String title) {
        this.title = title;
        return this;
    }

    public FeedbackManager setVersion(String version) {
        this.version = version;
        return this;
    }

    public FeedbackManager setDescription(String description) {
        this.description = description;
        return this;
    }

    public FeedbackManager setEmail(String email) {
        this.email = email;
        return this;
    }

    /**
     * Unlike the other setters this one returns nothing, so it cannot end a chain.
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The live list, not a copy; submit writes every entry as a hashtag.
     */
    public List<String> getTags() {
        return tags;
    }

    /**
     * The live list; entries added here are the ones submit attaches.
     */
    public List<Uri> getAttachments() {
        return attachments;
    }

    /** Opens the system picker for one image; the result comes back to handleImageResult. */
    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // CATEGORY_OPENABLE limits the picker to content that can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } catch (ActivityNotFoundException e) {
            // With no picker app installed nothing opens and no result ever arrives.
            e.printStackTrace();
        }
    }

    /** Returns true when the result belonged to pickImage; a picked image goes to the listener. */
    public boolean handleImageResult(int requestCode, int resultCode, Intent data, ImagePicker.Listener listener) {
        if (requestCode != REQUEST_PICK_IMAGE) {
            // False lets the activity pass the result on to other handlers.
            return false;
        }
        // A cancelled or empty pick still counts as handled (returns true); the listener is simply
        // not called.
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null && listener != null) {
            listener.onImagePicked(data.getData());
        }
        return true;
    }

    /** Returns true when the result belonged to submit, i.e. the mail app was left. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code is checked, so true does not mean the mail was sent.
        return requestCode == REQUEST_SEND;
    }

    /** Builds the mail (subject, body with tags and device, attachments) and opens the mail app. */
    public void submit() {
        StringBuilder body = new StringBuilder();
        if (!TextUtils.isEmpty(description)) {
            // Body order is description, tags, content, then the version and device lines, each
            // block ending in a blank line.
            body.append(description).append("\n\n");
        }
        if (!tags.isEmpty()) {
            for (String tag : tags) {
                // Tags ["ui", "crash"] give "#ui #crash " followed by a blank line.
                body.append('#').append(tag).append(' ');
            }
            body.append("\n\n");
        }
        // Only null is skipped here, so an empty content string still adds a blank line.
        if (content != null) {
            body.append(content).append("\n\n");
        }
        body.append("Version: ").append(version)
                .append("\nDevice: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append("\nAndroid: ").append(Build.VERSION.RELEASE);

        Intent intent;
        if (attachments.isEmpty()) {
            // The mailto: data narrows the choice to apps that handle mail addresses.
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        } else {
            // One attachment uses ACTION_SEND with a single Uri; two or more need
            // ACTION_SEND_MULTIPLE with a Uri list under the same key.
            intent = new Intent(attachments.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
            intent.setType("message/rfc822");
            if (attachments.size() == 1) {
                intent.putExtra(Intent.EXTRA_STREAM, attachments.get(0));
            } else {
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
            }
            // Lets the receiving app read the content URIs it is handed.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // EXTRA_EMAIL expects an array of addresses, even for one recipient.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, title + " " + version);
        intent.putExtra(Intent.EXTRA_TEXT, body.toString());
        try {
            activity.startActivityForResult(intent, REQUEST_SEND);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
