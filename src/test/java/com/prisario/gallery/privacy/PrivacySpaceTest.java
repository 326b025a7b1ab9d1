/*
 * End-to-end Robolectric tests of the private space, plus the helpers that PrivacyHideTest and
 * PrivacyRulesTest import. The helpers find visible views by type or text, simulate touches while
 * advancing the looper for the hold time, type on the PIN pad, build the next started activity of
 * this app, and wait for background work by repeated settling. The tests go from the timeline
 * through lock setup, hiding, opening the space with the permission grant, unhiding, re-locking
 * after the background, a password reset by question or by mailed code, and the security settings.
 * Device storage and the preference singletons are shared state, so setUp rewrites the photos
 * before each test.
 */
package com.prisario.gallery.privacy;

import static com.prisario.gallery.TestDevice.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.prisario.gallery.AppStart;
import com.prisario.gallery.R;
import com.prisario.gallery.TestDevice;
import com.prisario.gallery.activity.LockActivity;
import com.prisario.gallery.activity.PrivacyActivity;
import com.prisario.gallery.activity.SetEmailActivity;
import com.prisario.gallery.activity.SetPasswordActivity;
import com.prisario.gallery.activity.SetSecurityActivity;
import com.prisario.gallery.view.navigationbar.NavigationLayout;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.gallery.SecurityPreference;
import app.security.SecurityPrefs;
import widget.ImageItemView;

/** The private space from the app's start: set up the lock, hide, open, unhide, re-lock. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrivacySpaceTest {
    /**
     * Resolves a path against the external storage root, which is where setUp writes the photos.
     */
    static File storage(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /** Where the private space keeps a hidden file (the app's folder is fixed once per process). */
    static File hidden(String path) {
        // Hidden files keep their name under a subfolder, as in image/IMG_1.jpg in the tests.
        return new File(app.gallery.GalleryPaths.getRootDirectory(), ".privacy/" + path);
    }

    @Before
    public void setUp() throws Exception {
        TestDevice.setUp();
        // Two photos go into the Camera folder and one into Trips. This gives the counts the tests
        // expect: three on the timeline and two in the Camera album.
        photo("DCIM/Camera/IMG_1.jpg", 0xFFFF0000, 1_765_000_000_000L);
        photo("DCIM/Camera/IMG_2.jpg", 0xFF0000FF, 1_765_100_000_000L);
        photo("Pictures/Trips/beach.jpg", 0xFF00FF00, 1_760_000_000_000L);
    }

    /** A user who set up the lock before: PIN 1234, a recovery e-mail and a security question. */
    public static void lockSetUp() {
        // PIN 1234 is the one every unlock in these tests types. The question and answer match
        // those that theFirstHideSetsUpTheLock expects after setup.
        SecurityPreference.getInstance().setSafeNumberPassword("1234");
        SecurityPreference.getInstance().setQuestion("What was the name of your first pet?");
        SecurityPreference.getInstance().setAnswer("Rex");
        SecurityPrefs.getInstance().setEmail("me@example.com");
    }

    /**
     * Depth-first walk that collects every instance of the type, parent before children. A view
     * that is not VISIBLE is skipped together with its whole subtree, so views on hidden pages or
     * in closed panels are never counted. The same list is filled and returned.
     */
    static <T extends View> List<T> find(View view, Class<T> type, List<T> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
        return out;
    }

    /**
     * All visible photo cells in the activity's window, in layout order, so index 0 is the first
     * cell laid out.
     */
    static List<ImageItemView> cells(Activity activity) {
        return find(activity.getWindow().getDecorView(), ImageItemView.class, new ArrayList<>());
    }

    /**
     * Returns the first visible TextView whose text matches exactly, or null when none does.
     * Buttons and EditTexts are TextViews too, so they can match as well.
     */
    static TextView text(Activity activity, String text) {
        for (TextView view : find(activity.getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
            if (view.getText().toString().equals(text)) {
                return view;
            }
        }
        return null;
    }

    /** A finger down on the view, held past the long-press timeout, then lifted. */
    static void longPress(View view) throws Exception {
        touch(view, 800);
        // Settling after the release lets the selection's UI catch up before the next press or
        // check.
        AppStart.settle();
    }

    /** A finger down and up at the view's centre; the looper runs for the time it is held. */
    static void touch(View view, long held) {
        // The centre is taken in window coordinates and the events are sent from the root view.
        // The touch therefore reaches whatever view is on top at that point, and passes through
        // parents' touch handling on the way.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The down and up events share the down time, and the up's event time is that time plus
        // held.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling the looper during the hold lets timed callbacks run, such as a long-press check.
        // The 50 ms after the release lets the posted click run.
        AppStart.idle(held);
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + held, MotionEvent.ACTION_UP, x, y, 0));
        AppStart.idle(50);
    }

    /** Taps the lock's key pad. */
    public static void pin(Activity activity, String digits) {
        // For each digit, the first visible button whose text is that digit gets a 50 ms touch. A
        // digit with no matching key is passed over without an error. The 200 ms idle at the end
        // lets the screen act on the entry.
        for (char digit : digits.toCharArray()) {
            for (Button key : find(activity.getWindow().getDecorView(), Button.class, new ArrayList<>())) {
                if (key.getText().toString().equals(String.valueOf(digit))) {
                    touch(key, 50);
                    break;
                }
            }
        }
        AppStart.idle(200);
    }

    /** The next screen of this app that was started, built and settled (the system's are passed by). */
    public static Activity next(Activity from) throws Exception {
        Intent intent;
        // Started intents are consumed in order. Those with no component or another package, such
        // as the all-files settings screen, are dropped from the queue. Returns null once the
        // queue is empty.
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(from.getPackageName())) {
                // The class named in the intent is built with that same intent, so its extras
                // reach the new screen. setup runs create, start and resume before the screen
                // settles.
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                AppStart.settle();
                return activity;
            }
        }
        return null;
    }

    /** Lets background work go on (a busy machine is slow) until the screen shows what is awaited. */
    static void until(java.util.function.BooleanSupplier shown) throws Exception {
        // Gives up after 15 settle rounds without failing. Callers assert afterwards, so a timeout
        // shows up as that later assertion.
        for (int i = 0; i < 15 && !shown.getAsBoolean(); i++) {
            AppStart.settle();
        }
    }

    /** The user leaves the screen for another app and comes back after {@code away} ms. */
    static void background(Activity activity, long away) throws Exception {
        // Lifecycle calls go straight to the existing activity through instrumentation, so the
        // same instance comes back. The main looper idles for away ms between stop and restart,
        // which moves the clock the resume sees.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(away));
        instrumentation.callActivityOnRestart(activity);
        instrumentation.callActivityOnStart(activity);
        instrumentation.callActivityOnResume(activity);
        AppStart.settle();
    }

    /** Long-presses the first two photos of the timeline and taps Hide. */
    static void hideTwo(Activity main) throws Exception {
        // Waits until all three photos show. The "2 selected" check confirms both long presses
        // took effect before action_save is tapped.
        until(() -> cells(main).size() == 3);
        List<ImageItemView> cells = cells(main);
        longPress(cells.get(0));
        longPress(cells.get(1));
        assertNotNull(text(main, "2 selected"));
        AppStart.tap(main.findViewById(R.id.action_save));
    }

    /** Opens the private space's menu and taps the item. */
    public static void menu(PrivacyActivity privacy, String item) throws Exception {
        // Tapping privacy_menu opens a popup window, and its content is searched for visible text
        // equal to the item. If no item matches, the test fails with an AssertionError.
        AppStart.tap(privacy.findViewById(R.id.privacy_menu));
        View content = shadowOf(privacy.getApplication()).getLatestPopupWindow().getContentView();
        for (TextView view : find(content, TextView.class, new ArrayList<>())) {
            if (view.getText().toString().equals(item)) {
                AppStart.tap(view);
                return;
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    @Test
    public void theFirstHideSetsUpTheLock() throws Exception {
        Activity main = AppStart.launch();
        // With no lock set, hiding first opens the setup screens in order: PIN, e-mail, then
        // security question.
        hideTwo(main);

        Activity password = next(main);
        assertTrue(password instanceof SetPasswordActivity);
        // Typing 1234 then 1235 gives a mismatch and an error. The next pair, 1234 and 1234,
        // matches and moves on to the e-mail screen.
        pin(password, "1234");
        pin(password, "1235");
        assertNotNull(text(password, "The passwords do not match"));
        pin(password, "1234");
        pin(password, "1234");

        Activity email = next(password);
        assertTrue(email instanceof SetEmailActivity);
        EditText input = email.findViewById(R.id.emailInput);
        input.setText("me@example.com");
        // The first address is cleared to be typed again. A different address shows errorText, and
        // the same address closes both the PIN and the e-mail screens.
        AppStart.tap(email.findViewById(R.id.nextButton));
        assertEquals("the address is typed again to confirm it", "", input.getText().toString());
        input.setText("me@example.org");
        AppStart.tap(email.findViewById(R.id.nextButton));
        assertEquals(View.VISIBLE, email.findViewById(R.id.errorText).getVisibility());
        input.setText("me@example.com");
        AppStart.tap(email.findViewById(R.id.nextButton));
        assertTrue(password.isFinishing() && email.isFinishing());

        Activity security = next(email);
        assertTrue(security instanceof SetSecurityActivity);
        // Submitting with the answer still empty leaves the question screen open.
        AppStart.tap(security.findViewById(R.id.submitButton));
        assertFalse("an empty answer is refused", security.isFinishing());
        ((EditText) security.findViewById(R.id.answerInput)).setText("Rex");
        AppStart.tap(security.findViewById(R.id.submitButton));
        assertTrue(security.isFinishing());

        assertEquals("1234", SecurityPreference.getInstance().getSafeNumberPassword());
        assertEquals("What was the name of your first pet?", SecurityPreference.getInstance().getQuestion());
        assertEquals("Rex", SecurityPreference.getInstance().getAnswer());
        assertEquals("me@example.com", SecurityPrefs.getInstance().getEmail());

        // Back on the timeline the hide that asked for the lock goes on.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        AppStart.settle();
        until(() -> cells(main).size() == 1);
        AppStart.capture(main, "PrivacySpace-hidden");
        // Resuming the timeline lets the hide that asked for the lock go on, so both photos move
        // to the hidden folder.
        assertFalse(storage("DCIM/Camera/IMG_1.jpg").exists() || storage("DCIM/Camera/IMG_2.jpg").exists());
        assertTrue(hidden("image/IMG_1.jpg").exists());
        assertTrue(hidden("image/IMG_2.jpg").exists());
        assertEquals(1, cells(main).size());
        // The question is set, so the private space no longer offers its tip.
        PrivacyActivity privacy = openPrivateSpace(main);
        assertNull(AppStart.find(privacy, "Security question"));
    }

    /**
     * Albums tab, the Private album tile, a wrong PIN then the right one; the first time the
     * screen asks for all-files access, which the user grants in the system's settings, and back
     * from there the space opens without the PIN again.
     */
    static PrivacyActivity openPrivateSpace(Activity main) throws Exception {
        NavigationLayout tabs = main.findViewById(R.id.navigationLayout);
        // Tab 1 lists the albums. The "Private album" label's parent is the tile that gets tapped.
        AppStart.tap(tabs.getChildAt(1));
        AppStart.tap((View) text(main, "Private album").getParent());
        PrivacyActivity privacy = (PrivacyActivity) next(main);
        // A wrong PIN shows "Wrong password", and no hidden cells are shown while the space is
        // locked.
        pin(privacy, "9999");
        assertNotNull(text(privacy, "Wrong password"));
        assertEquals(0, cells(privacy).size());
        pin(privacy, "1234");
        // After the right PIN, the first started intent is the all-files access settings screen.
        // The grant is simulated by setting the app op to allowed.
        Intent settings = shadowOf(privacy).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        shadowOf(privacy.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), privacy.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The result comes back as RESULT_CANCELED, yet the space opens, so the app op's mode is
        // what counts.
        shadowOf(privacy).receiveResult(settings, Activity.RESULT_CANCELED, null);
        // Waits for either cells or an "Albums" label, whichever the space's content produces.
        until(() -> !cells(privacy).isEmpty() || text(privacy, "Albums") != null);
        assertEquals(View.VISIBLE, privacy.findViewById(R.id.privacy_action).getVisibility());
        return privacy;
    }

    @Test
    public void hiddenPhotosComeBackOnUnhide() throws Exception {
        lockSetUp();
        Activity main = AppStart.launch();
        hideTwo(main);
        until(() -> cells(main).size() == 1);
        assertTrue(hidden("image/IMG_2.jpg").exists());

        PrivacyActivity privacy = openPrivateSpace(main);
        List<ImageItemView> hidden = cells(privacy);
        assertEquals(2, hidden.size());
        longPress(hidden.get(0));
        longPress(hidden.get(1));
        AppStart.capture(privacy, "PrivacySpace-selected");
        // The confirm action followed by the dialog's positive button unhides the two selected
        // photos.
        AppStart.tap(privacy.findViewById(R.id.bottom_confirm_action));
        AppStart.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive));
        until(() -> cells(privacy).isEmpty());
        AppStart.capture(privacy, "PrivacySpace-unhidden");
        assertTrue(storage("DCIM/Camera/IMG_1.jpg").exists() && storage("DCIM/Camera/IMG_2.jpg").exists());
        assertFalse(hidden("image/IMG_1.jpg").exists());
        assertEquals(0, cells(privacy).size());
        privacy.finish();
        AppStart.settle();
        // Back on the timeline, tab 0 must again show all three photos.
        AppStart.tap(((NavigationLayout) main.findViewById(R.id.navigationLayout)).getChildAt(0));
        until(() -> cells(main).size() == 3);
        assertEquals(3, cells(main).size());
    }

    @Test
    public void thePrivateSpaceLocksAgainAfterTheBackground() throws Exception {
        lockSetUp();
        Activity main = AppStart.launch();
        hideTwo(main);
        // Also waits until main shows no "Hide" text, so that screen has left selection before the
        // space opens.
        until(() -> cells(main).size() == 1 && text(main, "Hide") == null);
        PrivacyActivity privacy = openPrivateSpace(main);
        assertEquals(2, cells(privacy).size());

        // 1000 ms away is over the half-second limit checked in PrivacyRulesTest, so resuming the
        // space starts the lock screen.
        background(privacy, 1000);
        Activity lock = next(privacy);
        assertTrue(lock instanceof LockActivity);
        AppStart.capture(lock, "PrivacySpace-relock");
        // One header (the lock's title and Back), with no base toolbar under it.
        assertEquals(1, find(lock.getWindow().getDecorView(), androidx.appcompat.widget.Toolbar.class, new ArrayList<>()).size());
        // 1111 is refused and the lock stays open. 1234 then finishes it, which returns to the
        // unlocked space.
        pin(lock, "1111");
        assertFalse(lock.isFinishing());
        pin(lock, "1234");
        assertTrue(lock.isFinishing());

        // The menu is opened here only for the capture. menu() opens it again to pick View as.
        AppStart.tap(privacy.findViewById(R.id.privacy_menu));
        AppStart.capture(privacy, "PrivacySpace-menu");
        menu(privacy, "View as");
        android.app.Dialog viewAs = ShadowDialog.getLatestDialog();
        // Turning on the option and confirming switches the grid to a list, with a text header for
        // each day that holds photos.
        AppStart.tap(viewAs.findViewById(R.id.optionEnableItem));
        AppStart.tap(viewAs.findViewById(R.id.confirmButton));
        AppStart.capture(privacy, "PrivacySpace-list");
        assertNotNull("grouped by day", text(privacy, "December 7, 2025"));
        assertNotNull(text(privacy, "December 6, 2025"));
    }

    /** Albums tab, the Private album tile: the locked private space. */
    public static PrivacyActivity lockedPrivateSpace(Activity main) throws Exception {
        // Unlike openPrivateSpace, no PIN is typed, so the space comes back still locked.
        AppStart.tap(((NavigationLayout) main.findViewById(R.id.navigationLayout)).getChildAt(1));
        AppStart.tap((View) text(main, "Private album").getParent());
        return (PrivacyActivity) next(main);
    }

    @Test
    public void aForgottenPasswordIsResetByTheQuestionOrAnEmailedCode() throws Exception {
        File outbox = java.nio.file.Files.createTempDirectory("outbox").toFile();
        // The mail.outbox property names a fresh temporary folder. The test later reads the single
        // file written there as the sent mail.
        System.setProperty("mail.outbox", outbox.getPath());
        lockSetUp();
        Activity main = AppStart.launch();
        PrivacyActivity privacy = lockedPrivateSpace(main);

        menu(privacy, "Forgot password");
        android.app.Dialog choice = ShadowDialog.getLatestDialog();
        AppStart.capture(choice.getWindow().getDecorView(), "PrivacySpace-forgot");
        // Choosing security_left and confirming leads to the security question screen.
        AppStart.tap(choice.findViewById(R.id.security_left));
        AppStart.tap(choice.findViewById(R.id.dialog_ok));
        Activity question = next(privacy);
        assertTrue(question instanceof SetSecurityActivity);
        EditText answer = question.findViewById(R.id.answerInput);
        // The answer "Max" is refused. "Rex" opens the reset screen, where 5678 typed twice
        // becomes the new PIN.
        answer.setText("Max");
        AppStart.tap(question.findViewById(R.id.submitButton));
        assertFalse("a wrong answer is refused", question.isFinishing());
        answer.setText("Rex");
        AppStart.tap(question.findViewById(R.id.submitButton));
        Activity reset = next(question);
        assertTrue(reset instanceof SetPasswordActivity);
        pin(reset, "5678");
        pin(reset, "5678");
        assertTrue(reset.isFinishing());
        assertEquals("5678", SecurityPreference.getInstance().getSafeNumberPassword());

        menu(privacy, "Forgot password");
        // OK without picking security_left, then confirming the next dialog, sends the code mail
        // and opens the verify screen.
        AppStart.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok));
        AppStart.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm));
        Activity verify = next(privacy);
        AppStart.capture(verify, "PrivacySpace-verify");
        File[] mails = outbox.listFiles();
        assertEquals(1, mails.length);
        String mail = new String(java.nio.file.Files.readAllBytes(mails[0].toPath()), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(mail.contains("To: me@example.com"));
        // Only the text after the first blank line, the mail's body, is searched, so digits in the
        // headers do not match. The first standalone four-digit number there is taken as the code.
        java.util.regex.Matcher code = java.util.regex.Pattern.compile("\\b\\d{4}\\b").matcher(mail.substring(mail.indexOf("\n\n")));
        assertTrue(mail, code.find());
        EditText input = find(verify.getWindow().getDecorView(), EditText.class, new ArrayList<>()).get(0);
        // The wrong code is chosen so it can never equal the real one: 1111, or 2222 when the real
        // code is 1111.
        input.setText(code.group().equals("1111") ? "2222" : "1111");
        AppStart.tap(verify.findViewById(R.id.verify_button));
        assertFalse("another code is refused", verify.isFinishing());
        input.setText(code.group());
        AppStart.tap(verify.findViewById(R.id.verify_button));
        assertTrue(verify.isFinishing());
        reset = next(verify);
        pin(reset, "2468");
        pin(reset, "2468");
        assertEquals("2468", SecurityPreference.getInstance().getSafeNumberPassword());
    }

    /** Types a text password into the lock and presses the keyboard's Done key. */
    static void password(Activity activity, String text) {
        // Uses the first EditText inside lockView. The Done editor action submits the entry, and
        // the 200 ms idle lets the screen react.
        EditText input = find(activity.findViewById(R.id.lockView), EditText.class, new ArrayList<>()).get(0);
        input.setText(text);
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        AppStart.idle(200);
    }

    @Test
    public void securitySettingsChangeTheLock() throws Exception {
        lockSetUp();
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Sets the all-files app op to allowed and fakes fingerprint hardware with one enrolled
        // print. With both in place, the space opens right after the PIN with no permission
        // screen, and the fingerprint item can be switched.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_FINGERPRINT, true);
        org.robolectric.shadows.ShadowFingerprintManager fingerprints = org.robolectric.shadow.api.Shadow.extract(app.getSystemService(android.hardware.fingerprint.FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        Activity main = AppStart.launch();
        PrivacyActivity privacy = lockedPrivateSpace(main);
        pin(privacy, "1234");
        AppStart.settle();
        menu(privacy, "Security settings");
        Activity settings = next(privacy);
        AppStart.capture(settings, "PrivacySpace-settings");

        // Lock style: a text password in place of the PIN, after the current PIN.
        AppStart.tap(settings.findViewById(R.id.noneLockItem));
        // The lock-style screen asks for the current PIN 1234 first, then the new text password
        // twice. After that the password is stored and the lock style reads 0.
        Activity other = next(settings);
        pin(other, "1234");
        password(other, "secret");
        password(other, "secret");
        assertTrue(other.isFinishing());
        assertEquals("secret", SecurityPreference.getInstance().getPassword());
        assertEquals(0, SecurityPreference.getInstance().getLockStyle());

        // Change password: the current one first, a wrong one refused.
        AppStart.tap(settings.findViewById(R.id.changePasswordItem));
        Activity change = next(settings);
        // "guess" is refused with "Wrong password". The current password "secret" is accepted,
        // then the new one is typed twice.
        password(change, "guess");
        assertNotNull(text(change, "Wrong password"));
        password(change, "secret");
        password(change, "opensesame");
        password(change, "opensesame");
        assertTrue(change.isFinishing());
        assertEquals("opensesame", SecurityPreference.getInstance().getPassword());

        // Fingerprint unlock on and off.
        View fingerprint = settings.findViewById(R.id.fingerprintItem);
        // Each tap flips the fingerprint icon's selected state.
        AppStart.tap(fingerprint);
        assertTrue(settings.findViewById(R.id.fingerprintIcon).isSelected());
        AppStart.tap(fingerprint);
        assertFalse(settings.findViewById(R.id.fingerprintIcon).isSelected());

        // Uninstall protection asks the device policy service for the app's device admin.
        View admin = settings.findViewById(R.id.deviceAdminItem);
        ((View) admin.getParent().getParent()).scrollTo(0, admin.getTop());
        // When the option is off, tapping it shows the notice dialog. Confirming starts the
        // add-device-admin request, naming a receiver that must declare the device-admin metadata.
        AppStart.tap(admin);
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        AppStart.capture(ask.getWindow().getDecorView(), "PrivacySpace-uninstall-on");
        assertEquals("turning on asks to turn on", settings.getString(R.string.notice_title),
                ((android.widget.TextView) ask.findViewById(R.id.dialog_title)).getText().toString());
        AppStart.tap(ask.findViewById(R.id.dialog_confirm));
        Intent request = shadowOf(settings).getNextStartedActivity();
        assertEquals(android.app.admin.DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        android.content.ComponentName receiver = request.getParcelableExtra(android.app.admin.DevicePolicyManager.EXTRA_DEVICE_ADMIN);
        assertTrue(app.getPackageManager().getReceiverInfo(receiver, android.content.pm.PackageManager.GET_META_DATA)
                .metaData.containsKey(android.app.admin.DeviceAdminReceiver.DEVICE_ADMIN_META_DATA));
        // Robolectric does not activate the admin on its own, so the receiver is marked active
        // before the OK result is delivered. After that the icon reads as selected.
        shadowOf(app.getSystemService(android.app.admin.DevicePolicyManager.class)).setActiveAdmin(receiver);
        shadowOf(settings).receiveResult(request, Activity.RESULT_OK, null);
        AppStart.settle();
        AppStart.capture(settings, "PrivacySpace-settings-after");
        assertTrue(settings.findViewById(R.id.deviceAdminIcon).isSelected());
        // Tapping again while the option is on shows the warning dialog instead.
        AppStart.tap(admin);
        assertEquals("turning off warns", settings.getString(R.string.warning_title),
                ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
    }
}
