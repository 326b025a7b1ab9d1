/*
 * Checks that the dark theme and the theme colour chosen in Settings repaint screens that are
 * already open, and that both apply again after a simulated new process. The tests reuse
 * SettingActivityTest's helpers to open Settings and pick dialog options. They use
 * TrashActivityTest, PrivacySpaceTest, VideoScreens and Screen to prepare files and reach other
 * screens. Colours are read from view backgrounds, text colours and colour filters. Where only
 * drawing shows the result, they are read from rendered pixels. A restart is
 * TestDevice.freshProcess followed by MyApplication.onAppCreate, so the app's start-up code runs
 * again before the next launch.
 */
package com.prisario.gallery.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.gallery.AppStart;
import com.prisario.gallery.R;
import com.prisario.gallery.TestDevice;
import com.prisario.gallery.album.AlbumListsTest;
import com.prisario.gallery.base.MyApplication;
import com.prisario.gallery.photos.Screen;
import com.prisario.gallery.privacy.PrivacySpaceTest;
import com.prisario.gallery.video.VideoScreens;
import com.prisario.gallery.view.navigationbar.NavigationLayout;
import com.prisario.gallery.view.skinview.ColorImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.gallery.AppPreferences;
import app.resources.ResourceIds;
import skin.Theme;
import theme.ThemeManager;
import themecolor.ThemeColorManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeTest {

    @Before
    public void setUp() throws Exception {
        // Every test starts on the three-photo phone that SettingActivityTest builds.
        SettingActivityTest.phoneWithPhotos();
    }

    /** Dark chosen, then the app started as a new process would. */
    public static void restartInDark() throws Exception {
        // 2 is the value the dark option stores, as the first test asserts after choosing it.
        AppPreferences.getInstance().setThemeMode(2);
        Application app = RuntimeEnvironment.getApplication();
        // onAppCreate is called by hand after freshProcess, so the application runs its start-up
        // code again with the stored mode before the next launch.
        TestDevice.freshProcess(app);
        ((MyApplication) app).onAppCreate(app);
    }

    static int background(Activity activity) {
        // Finds the view tagged "background" in the decor. A screen without that tag, or with a
        // background that is not a plain colour, makes this throw and fails the test.
        View root = activity.getWindow().getDecorView().findViewWithTag("background");
        return ((ColorDrawable) root.getBackground()).getColor();
    }

    /** The backgrounds of the Photos tab's toolbar and timeline. */
    private static void assertHomeBackground(Activity main, int color) {
        View home = main.findViewById(R.id.main_content);
        assertEquals(color, ((ColorDrawable) home.findViewById(R.id.scroll_view_header).getBackground()).getColor());
        assertEquals(color, ((ColorDrawable) home.findViewById(R.id.image_gallery_recycler_view).getBackground()).getColor());
    }

    /** The title of the home screen's tab. */
    private static TextView tabTitle(Activity main, int index) {
        NavigationLayout tabs = main.findViewById(R.id.navigationLayout);
        // Each tab is a group whose child at index 1 is read as the title.
        return (TextView) ((ViewGroup) tabs.getChildAt(index)).getChildAt(1);
    }

    @Test
    public void darkThemeAndThemeColorRepaintTheOpenScreensAndAreKept() throws Exception {
        Activity main = AppStart.launch();
        SettingActivity settings = SettingActivityTest.openSettings(main);
        // Here the language_item row opens the theme dialog; dark is picked, and the dialog is
        // captured before confirming.
        SettingActivityTest.tapRow(settings, R.id.language_item);
        SettingActivityTest.choose(R.id.theme_dark_layout, R.id.dialog_ok, "ThemeDialog");
        assertEquals(2, AppPreferences.getInstance().getThemeMode());
        assertEquals("Dark", SettingActivityTest.text(settings, R.id.language_text));
        // Both the settings screen and the main screen beneath it must already be dark, without
        // being reopened.
        assertEquals(Theme.DARK_BACKGROUND, background(settings));
        assertEquals(Theme.DARK_BACKGROUND, background(main));
        assertHomeBackground(main, Theme.DARK_BACKGROUND);
        // Tab 1 is not selected, so its title is plain white; the selected tab 0 takes the theme
        // colour further on.
        assertEquals(0xFFFFFFFF, tabTitle(main, 1).getCurrentTextColor());
        // The Settings title must use the text colour of the current style, fetched after the
        // switch.
        assertEquals(ThemeManager.getInstance().getStyle().getTextColor(),
                ((TextView) AppStart.find(settings.getWindow().getDecorView(), "Settings")).getCurrentTextColor());

        // The theme colour row asks for all-files access first; the user grants it.
        Application app = RuntimeEnvironment.getApplication();
        // The tap starts an access screen. The grant is set, and then that started intent's result
        // comes back as RESULT_OK, as if the user had granted access there and returned. settle
        // lets the colour dialog appear.
        SettingActivityTest.tapRow(settings, R.id.theme_color_item);
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivity(), Activity.RESULT_OK, null);
        AppStart.settle();
        // The third colour option is labelled "Orange" on the row and gives 0xFFFF9800 in the
        // checks below.
        SettingActivityTest.choose(R.id.color_item_third, R.id.sure_btn, null);
        AppStart.capture(settings, "SettingActivity-dark");
        assertEquals("Orange", SettingActivityTest.text(settings, R.id.theme_color_text));
        // The switches that are on and the selected home tab take it.
        ImageView statusBar = settings.findViewById(R.id.status_bar_switch);
        assertTrue(statusBar.isSelected());
        // Switches are tinted with a LightingColorFilter, so its multiply colour is the theme
        // colour applied.
        assertEquals(0xFFFF9800, ((LightingColorFilter) statusBar.getColorFilter()).getColorMultiply());
        assertEquals(0xFFFF9800, tabTitle(main, 0).getCurrentTextColor());

        // A skin view on screen takes the new colour.
        SettingActivityTest.tapRow(settings, R.id.language_item);
        // Reopening the theme dialog shows that a ColorImageView built after the change is
        // selected and tinted with the new colour.
        ColorImageView check = ShadowDialog.getLatestDialog().findViewById(R.id.theme_dark_icon);
        assertTrue(check.isSelected());
        assertEquals(0xFFFF9800, ((LightingColorFilter) check.getColorFilter()).getColorMultiply());
        ShadowDialog.getLatestDialog().dismiss();

        // A new process starts dark, in orange.
        TestDevice.freshProcess(app);
        ((MyApplication) app).onAppCreate(app);
        // Launches after the same restart that restartInDark performs, keeping the stored colour
        // as well as dark mode.
        main = AppStart.launch();
        assertTrue(ThemeManager.getInstance().getStyle().isDark());
        AppStart.capture(main, "MainActivity-dark");
        assertEquals(Theme.DARK_BACKGROUND, background(main));
        assertHomeBackground(main, Theme.DARK_BACKGROUND);
        // ThemeColorManager must hold the restored colour, and the selected tab's title repeats
        // it.
        assertEquals(0xFFFF9800, ThemeColorManager.getInstance().getColor());
        assertEquals(0xFFFF9800, tabTitle(main, 0).getCurrentTextColor());
    }

    @Test
    public void followSystemRepaintsWhenTheSystemTurnsNightModeOn() throws Exception {
        Activity main = AppStart.launch();
        SettingActivity settings = SettingActivityTest.openSettings(main);
        SettingActivityTest.tapRow(settings, R.id.language_item);
        // Dark is chosen first, so picking follow system is a real change away from dark.
        SettingActivityTest.choose(R.id.theme_dark_layout, R.id.dialog_ok, null);
        SettingActivityTest.tapRow(settings, R.id.language_item);
        SettingActivityTest.choose(R.id.theme_system_layout, R.id.dialog_ok, null);
        // The test configuration starts without night mode, so follow system gives the light style
        // and a white background.
        assertFalse(ThemeManager.getInstance().getStyle().isDark());
        assertEquals(0xFFFFFFFF, background(settings));

        Configuration night = new Configuration(settings.getResources().getConfiguration());
        // uiMode is replaced whole with night plus the normal type, and the new configuration goes
        // to the application as the system would send it. settle lets the open screens repaint.
        night.uiMode = Configuration.UI_MODE_NIGHT_YES | Configuration.UI_MODE_TYPE_NORMAL;
        RuntimeEnvironment.getApplication().onConfigurationChanged(night);
        AppStart.settle();
        assertTrue(ThemeManager.getInstance().getStyle().isDark());
        assertEquals(Theme.DARK_BACKGROUND, background(settings));
        assertEquals(Theme.DARK_BACKGROUND, background(main));
    }

    /** The colour of the dialog's window background (the app's rounded dialog shapes). */
    private static int dialogBackground(Dialog dialog) {
        // The decor background must be a GradientDrawable; the default colour of its colour state
        // list is returned, and any other drawable type fails the cast.
        return ((GradientDrawable) dialog.getWindow().getDecorView().getBackground()).getColor().getDefaultColor();
    }

    private static int rowText(Dialog dialog, int row) {
        // Reads the text colour of the row's first child.
        return ((TextView) ((ViewGroup) dialog.findViewById(row)).getChildAt(0)).getCurrentTextColor();
    }

    @Test
    public void darkThemeReachesTheRecycleBinAndTheDialogsAfterARestart() throws Exception {
        // Sets up all-files access and storage space so the recycle bin is listed, and adds one
        // video so the Videos screen has an item to long press.
        TrashActivityTest.allFilesAccessAndSpace();
        VideoScreens.video("Movies/clip.mp4", 1, 1_765_000_000_000L);
        Activity main = AppStart.launch();
        SettingActivity settings = SettingActivityTest.openSettings(main);
        SettingActivityTest.tapRow(settings, R.id.language_item);
        // In light mode the theme dialog is light with dark text.
        Dialog theme = ShadowDialog.getLatestDialog();
        // The same two readings are taken again after switching to dark, so the test compares the
        // dialog in both themes.
        assertEquals(0xFFFFFFFF, dialogBackground(theme));
        assertEquals(0xDE000000, rowText(theme, R.id.theme_dark_layout));
        SettingActivityTest.choose(R.id.theme_dark_layout, R.id.dialog_ok, null);
        SettingActivityTest.tapRow(settings, R.id.language_item);
        // The dialog is fetched again because tapping the row shows a new one.
        theme = ShadowDialog.getLatestDialog();
        AppStart.capture(theme.getWindow().getDecorView(), "ThemeDialog-dark");
        assertEquals(0xFF303030, dialogBackground(theme));
        assertEquals(0xFFFFFFFF, rowText(theme, R.id.theme_dark_layout));
        theme.dismiss();

        Application app = RuntimeEnvironment.getApplication();
        TestDevice.freshProcess(app);
        ((MyApplication) app).onAppCreate(app);
        main = AppStart.launch();
        AppStart.tap(((NavigationLayout) main.findViewById(R.id.navigationLayout)).getChildAt(1));
        // Waits for the entry before tapping it, so the tap does not run before the album list
        // shows it.
        AppStart.waitFor(main, "Recycle bin");
        TrashActivityTest.tapText(main.getWindow().getDecorView(), "Recycle bin");
        TrashActivity trash = TrashActivityTest.open(main, TrashActivity.class);
        AppStart.capture(trash, "TrashActivity-dark");
        assertEquals(Theme.DARK_BACKGROUND, background(trash));
        // The recycle bin's title must be white on the dark background.
        assertEquals(0xFFFFFFFF, ((TextView) AppStart.find(trash, "Recycle bin")).getCurrentTextColor());
        trash.finish();

        // The Albums tab's Columns dialog: white rows on its dark background.
        AppStart.tap(main.findViewById(ResourceIds.zc));
        AppStart.tap(AppStart.find(shadowOf(app).getLatestPopupWindow().getContentView(), "Columns"));
        Dialog columns = ShadowDialog.getLatestDialog();
        AppStart.capture(columns.getWindow().getDecorView(), "ColumnsDialog-dark");
        assertEquals(0xFFFFFFFF, ((TextView) columns.findViewById(R.id.week_item1_text)).getCurrentTextColor());
        // Its rows come in the order of their numbers, the current one marked.
        assertEquals("[2 columns, 3 columns, 4 columns, 5 columns, Sure, Cancel]",
                Screen.texts(columns.getWindow().getDecorView()).toString());
        // Screen.texts lists the words in view order, which checks the row order and the Sure and
        // Cancel buttons. The second row, 3 columns, carries the mark as the current setting.
        assertTrue(columns.findViewById(R.id.week_item2_select).isSelected());
        columns.dismiss();

        // The search screen's Back, Clear history and, after one search, its history word, and the Videos
        // screen's Search and More, in white.
        AlbumListsTest.search((MainActivity) main, "IMG").finish();
        // The search just run for IMG and finished at once leaves IMG in the history that the
        // search screen opened here lists.
        AppStart.tap(main.findViewById(ResourceIds.Cc));
        Activity search = AppStart.follow(main);
        AppStart.capture(search, "SearchActivity-dark");
        assertEquals(0xFFFFFFFF, ((TextView) search.findViewById(R.id.searchBack)).getCurrentTextColor());
        assertEquals(0xFFFFFFFF, ((TextView) search.findViewById(R.id.clearHistoryButton)).getCurrentTextColor());
        assertEquals(0xFFFFFFFF, ((TextView) AppStart.find(search, "IMG")).getCurrentTextColor());
        // A tap on the word puts it in the box and shows its results under a heading, both in white.
        AppStart.tap(AppStart.find(search, "IMG"));
        // waitFor polls until the heading exists, since the results show only after the tap.
        TextView heading = AppStart.waitFor(() -> search.findViewById(R.id.headerTitle));
        assertEquals(0xFFFFFFFF, heading.getCurrentTextColor());
        // The word in the box is shown followed by two spaces and a multiplication sign.
        assertEquals(0xFFFFFFFF, ((TextView) AppStart.find(search, "IMG  \u00D7")).getCurrentTextColor());
        search.finish();
        AppStart.tap(AppStart.waitFor(main, "Videos"));
        Activity videos = AppStart.follow(main);
        AppStart.capture(videos, "VideoAlbumActivity-dark");
        assertEquals(0xFFFFFFFF, ((TextView) videos.findViewById(R.id.toolbar_search)).getCurrentTextColor());
        assertEquals(0xFFFFFFFF, ((TextView) videos.findViewById(R.id.toolbar_more)).getCurrentTextColor());
        // Its select mode: white words, the bottom bar dark.
        Screen.longPress(Screen.cells(videos.findViewById(R.id.recycler_view)).get(0));
        // The long press on the first cell has entered select mode, which shows the count and the
        // bottom bar checked next.
        AppStart.capture(videos, "VideoAlbumActivity-select-dark");
        assertEquals(0xFFFFFFFF, ((TextView) videos.findViewById(R.id.select_count)).getCurrentTextColor());
        TextView hideVideo = videos.findViewById(R.id.bottom_media_action);
        assertEquals(0xFFFFFFFF, hideVideo.getCurrentTextColor());
        // The action's parent is the bottom bar, whose background must be the dark colour.
        assertEquals(Theme.DARK_BACKGROUND, ((ColorDrawable) ((View) hideVideo.getParent()).getBackground()).getColor());
        videos.finish();

        // Select mode on the Photos tab: its bottom bar is dark with white words.
        AppStart.tap(((NavigationLayout) main.findViewById(R.id.navigationLayout)).getChildAt(0));
        // Tab 0 is the Photos tab, and long pressing its first cell enters select mode there.
        Screen.longPress(Screen.cells(main.findViewById(R.id.image_gallery_recycler_view)).get(0));
        AppStart.capture(main, "SelectMode-dark");
        TextView hide = main.findViewById(R.id.action_save);
        assertEquals(0xFFFFFFFF, hide.getCurrentTextColor());
        assertEquals(Theme.DARK_BACKGROUND, ((ColorDrawable) ((View) hide.getParent()).getBackground()).getColor());

        // And on the Albums tab.
        main.onBackPressed();
        // Back has left the Photos select mode before the Albums tab is opened.
        AppStart.tap(((NavigationLayout) main.findViewById(R.id.navigationLayout)).getChildAt(1));
        Screen.longPress(AppStart.waitFor(main, "Camera"));
        AppStart.capture(main, "AlbumsSelectMode-dark");
        hide = main.findViewById(R.id.albumActionHide);
        assertEquals(0xFFFFFFFF, hide.getCurrentTextColor());
        assertEquals(Theme.DARK_BACKGROUND, ((ColorDrawable) ((View) hide.getParent()).getBackground()).getColor());
    }

    @Test
    public void anAlbumsSelectModeDrawsItsHeaderAndBottomBarDarkAfterARestart() throws Exception {
        restartInDark();
        Activity main = AppStart.launch();
        AppStart.tap(((NavigationLayout) main.findViewById(R.id.navigationLayout)).getChildAt(1));
        AppStart.tap(AppStart.waitFor(main, "Camera"));
        Activity camera = AppStart.follow(main);
        Screen.longPress(Screen.cells(camera.findViewById(R.id.recycler_view)).get(0));
        AppStart.capture(camera, "AlbumImageActivity-select-dark");
        // Cancel, Select all and the bottom bar's words are white on the dark header and bar.
        Bitmap frame = Screen.frames(camera);
        // Screen.frames renders the screen, so the checks cover what is drawn, not only each
        // view's colour properties.
        for (int id : new int[] {R.id.backButton, R.id.selectButtonBackground, R.id.actionButton, R.id.menuButton}) {
            TextView word = camera.findViewById(id);
            assertEquals(0xFFFFFFFF, word.getCurrentTextColor());
            // The pixel at 2,2 inside each word's view must be the dark colour, so the header and
            // bar behind the words are drawn dark.
            assertEquals(Theme.DARK_BACKGROUND, Screen.pixel(frame, word, 2, 2));
        }
    }

    @Test
    public void thePrivateSpaceAndItsSecurityScreensDrawDarkAfterARestartWithOneHeader() throws Exception {
        TrashActivityTest.allFilesAccessAndSpace();
        PrivacySpaceTest.lockSetUp();
        restartInDark();
        PrivacyActivity privacy = PrivacySpaceTest.lockedPrivateSpace(AppStart.launch());
        AppStart.capture(privacy, "PrivacyActivity-lock-dark");
        assertEquals(Theme.DARK_BACKGROUND, background(privacy));
        // One header, the private space's own (Back, More), with no base toolbar above it.
        assertNull(privacy.findViewById(R.id.toolbar));

        // The PIN entered on the lock screen opens the space, after which its menu leads to the
        // security settings.
        PrivacySpaceTest.pin(privacy, "1234");
        PrivacySpaceTest.menu(privacy, "Security settings");
        Activity settings = PrivacySpaceTest.next(privacy);
        AppStart.capture(settings, "SecuritySettingActivity-dark");
        // The security settings screen must be dark, with its title and rows in white.
        assertEquals(Theme.DARK_BACKGROUND, background(settings));
        assertEquals(0xFFFFFFFF, ((TextView) AppStart.find(settings, "Security settings")).getCurrentTextColor());
        assertEquals(0xFFFFFFFF, ((TextView) AppStart.find(settings, "Change password")).getCurrentTextColor());

        // Change security question: the picker says what its tap does, and the tap lists the questions.
        AppStart.tap(settings.findViewById(R.id.securityQuestionItem));
        Activity question = PrivacySpaceTest.next(settings);
        AppStart.capture(question, "SetSecurityActivity-dark");
        ImageView choose = question.findViewById(R.id.questionArrow);
        assertNotNull(choose.getDrawable());
        AppStart.tap(choose);
        // The questions are white on the list's dark rows.
        TextView pet = (TextView) AppStart.find(Screen.popup(), "What was the name of your first pet?");
        AppStart.capture(pet.getRootView(), "SecurityQuestions-dark");
        assertEquals(0xFFFFFFFF, pet.getCurrentTextColor());
        // The popup's root is drawn into a bitmap of its own size, so a pixel of the pet row can
        // be sampled at x 4, halfway down the row, and compared with 0xFF222326.
        Bitmap list = Bitmap.createBitmap(pet.getRootView().getWidth(), pet.getRootView().getHeight(), Bitmap.Config.ARGB_8888);
        pet.getRootView().draw(new Canvas(list));
        assertEquals(0xFF222326, Screen.pixel(list, pet, 4, pet.getHeight() / 2));
    }

    @Test
    public void detailsAndHiddenAlbumsDrawDarkWithWhiteWordsAfterARestart() throws Exception {
        restartInDark();
        Activity main = AppStart.launch();
        // Long pressing the first cell enters select mode on the Photos grid, whose More action
        // offers Details.
        Screen.longPress(Screen.cells(main.findViewById(R.id.image_gallery_recycler_view)).get(0));
        AppStart.tap(main.findViewById(R.id.action_more));
        AppStart.tap(AppStart.find(Screen.popup(), "Details"));
        Activity details = AppStart.follow(main);
        AppStart.capture(details, "DetailActivity-dark");
        assertEquals(Theme.DARK_BACKGROUND, background(details));
        assertEquals(0xFFFFFFFF, ((TextView) AppStart.find(details, "Details")).getCurrentTextColor());
        assertEquals(0xFFFFFFFF, ((TextView) details.findViewById(ResourceIds.detail_name)).getCurrentTextColor());
        details.finish();

        // Back ends select mode before the Albums tab is opened.
        main.onBackPressed();
        AppStart.tap(((NavigationLayout) main.findViewById(R.id.navigationLayout)).getChildAt(1));
        AppStart.tap(main.findViewById(ResourceIds.zc));
        AppStart.tap(AppStart.find(Screen.popup(), "Hide albums"));
        Activity hidden = AppStart.follow(main);
        AppStart.capture(hidden, "ExcludeAlbumActivity-dark");
        assertEquals(Theme.DARK_BACKGROUND, background(hidden));
        assertEquals(0xFFFFFFFF, ((TextView) AppStart.find(hidden, "Hidden albums")).getCurrentTextColor());
        // waitFor gives the hidden albums list time to show Camera before its colour is read.
        assertEquals(0xFFFFFFFF, ((TextView) AppStart.waitFor(hidden, "Camera")).getCurrentTextColor());
    }
}
