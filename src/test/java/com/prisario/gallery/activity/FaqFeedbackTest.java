/*
 * Walks one user path from settings to the FAQ and on to the feedback form, on a device prepared
 * with photos by SettingActivityTest. The test checks that a question expands. It checks that too
 * short a message is refused and that the picker's result becomes an attachment. It then checks
 * that submitting starts a send intent carrying the text, tag and picture, and that the thanks
 * dialog closes the form.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.AppStart;
import com.prisario.gallery.R;
import com.prisario.gallery.photos.Screen;

import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaqFeedbackTest {

    @Before
    public void setUp() throws Exception {
        // Each run starts on a fresh device that already holds photos in the media provider.
        SettingActivityTest.phoneWithPhotos();
    }

    @Test
    public void faqOpensAnAnswerAndFeedbackSendsTextTagAndPicture() throws Exception {
        SettingActivity settings = SettingActivityTest.openSettings(AppStart.launch());
        SettingActivityTest.tapRow(settings, R.id.faq_item);
        ActivityFaq faq = (ActivityFaq) AppStart.follow(settings);
        RecyclerView questions = faq.findViewById(R.id.faqRecycler);
        // The FAQ lists five questions, each with its answer hidden until its title is tapped.
        assertEquals(5, questions.getAdapter().getItemCount());
        View first = questions.getChildAt(0);
        View answer = first.findViewById(R.id.option_subtitle);
        assertFalse(answer.isShown());
        View icon = first.findViewById(R.id.option_icon);
        // Samples the icon's corner pixel while the answer is hidden, to compare it with the same
        // pixel once the answer shows.
        int closed = Screen.pixel(Screen.frames(faq), icon, 1, 1);
        AppStart.tap(first.findViewById(R.id.option_title));
        assertTrue(answer.isShown());
        // The question's icon looks different while its answer shows.
        assertNotEquals(closed, Screen.pixel(Screen.frames(faq), icon, 1, 1));
        AppStart.capture(faq, "ActivityFaq");

        AppStart.tap(faq.findViewById(R.id.feedbackButton));
        ActivityFeedback feedback = (ActivityFeedback) AppStart.follow(faq);
        EditText input = feedback.findViewById(R.id.feedback_input);
        View submit = feedback.findViewById(R.id.feedback_submit);
        // Fewer than 5 characters besides spaces: the submit button refuses.
        input.setText(" ab c d ");
        // Drains the intents started while the screen opened, so the null check after the tap sees
        // only what submit starts.
        while (shadowOf(feedback).getNextStartedActivity() != null) {
            // what the screen started on opening
        }
        AppStart.tap(submit);
        assertFalse(submit.isEnabled());
        assertNull(shadowOf(feedback).getNextStartedActivity());

        // The add cell opens the picker; the user picks the first photo of the device.
        RecyclerView pictures = feedback.findViewById(R.id.feedback_attachments);
        AppStart.tap(pictures.getChildAt(0).findViewById(R.id.add_view));
        Intent pick = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri photo;
        // The first image row the media provider returns stands for the photo the user chose; its
        // URI is the collection URI with the row's id appended.
        try (Cursor cursor = feedback.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, null, null, null)) {
            cursor.moveToFirst();
            photo = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
        }
        // Delivers the picker's result as if the user had chosen that photo.
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        AppStart.settle();
        // Two items are the attached picture and the add cell, with the picture at position 0, as
        // the colour check below reads.
        assertEquals(2, pictures.getAdapter().getItemCount());
        // The attached cell shows the picture the media provider opens behind the URI.
        Bitmap picked;
        try (InputStream in = feedback.getContentResolver().openInputStream(photo)) {
            picked = BitmapFactory.decodeStream(in);
        }
        // The pixel at (32,24) of the photo decoded from the provider must match the colour the
        // attached cell shows.
        MemoriesTest.assertColour(picked.getPixel(32, 24), MemoriesTest.colourOf(pictures.getChildAt(0).findViewById(R.id.image_view)));

        input.setText("The album of my trip is empty");
        // Tapping the "Photos" tag is what puts "#Photos" into the message body.
        AppStart.tap(AppStart.find(feedback.getWindow().getDecorView(), "Photos"));
        AppStart.capture(feedback, "ActivityFeedback");
        AppStart.tap(submit);
        Intent sent = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The shared stream is the same URI the picker returned, not a copy.
        assertEquals(photo, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        String body = sent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("The album of my trip is empty") && body.contains("#Photos"));

        // Back from the mail app: the thanks dialog, whose button closes the screen.
        shadowOf(feedback).receiveResult(sent, Activity.RESULT_OK, null);
        AppStart.settle();
        AppStart.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok));
        assertTrue(feedback.isFinishing());
    }
}
