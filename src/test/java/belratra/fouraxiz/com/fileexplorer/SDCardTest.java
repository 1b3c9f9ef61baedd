/*
 * Drives the SD Card tab over a fixed tree under sdRoot. It covers the first-start folder chooser,
 * the per-category counts on the tiles, changing the root through the menu spinner, the
 * installed-apps tile, the language spinner and the remaining menu items. Counts are read both
 * from tile labels and from MainActivity's static lists, which must not grow when a screen is
 * built again.
 */
package belratra.fouraxiz.com.fileexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

public class SDCardTest extends AppTestBase {

    @Before
    public void makeTree() throws IOException {
        // Expected counts: a.jpg, b.png and the two-deep c.jpeg make 3 pictures; m1.mp4 and m2.3gp
        // make 2 videos; s1.mp3 and Old/s2.mp3 make 2 music; d.pdf and notes.txt make 2 documents;
        // z.zip and y.rar make 2 archives; a1.apk and Download/a2.apk make 2 apks. h.jpg and x.jpg
        // sit in skipped folders.
        for (String path : new String[] {"Pictures/a.jpg", "Pictures/b.png", "Camera/Trip/c.jpeg",
                "Movies/m1.mp4", "m2.3gp", "Music/s1.mp3", "Music/Old/s2.mp3", "Docs/d.pdf", "notes.txt",
                "z.zip", "Backup/y.rar", "a1.apk", "Download/a2.apk", ".hidden/h.jpg", "Android/data/x.jpg"}) {
            write(sdRoot, path, 10);
        }
    }

    private static void assertCounts(MainActivity activity, int pictures, int videos, int music, int documents,
                                     int archives, int apks) {
        // tile drops spaces and line breaks, so "Pictures (3)" and "Pictures\n(3)" both compare as
        // Pictures(3).
        assertEquals("Pictures(" + pictures + ")", tile(activity, R.id.category_image_text));
        assertEquals("Videos(" + videos + ")", tile(activity, R.id.category_video_text));
        assertEquals("Music(" + music + ")", tile(activity, R.id.category_audio_text));
        assertEquals("Documents(" + documents + ")", tile(activity, R.id.category_doc_text));
        assertEquals("Archives(" + archives + ")", tile(activity, R.id.category_arc_text));
        assertEquals("Apks(" + apks + ")", tile(activity, R.id.category_apk_text));
    }

    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        idle();
    }

    @Test
    public void firstStartChoosesTheRootAndCountsItsFiles() {
        // No SDCard value is stored yet, so the folder chooser is expected to open; choose then
        // walks into "sd", sdRoot's name, and presses OK.
        MainActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));

        choose("sd");

        assertCounts(activity, 3, 2, 2, 2, 2, 2);
        assertEquals(sdRoot.getAbsolutePath(), MainActivity.sdPreferences.getString("SDCard", ""));
        // The hidden and Android folders are not scanned.
        assertFalse(MainActivity.IMAGE.contains("h.jpg"));
        assertFalse(MainActivity.IMAGE.contains("x.jpg"));

        // The next start finds the stored root and opens no chooser.
        MainActivity again = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // If no new chooser opened, the latest dialog is the one OK already closed, so it is not
        // showing.
        assertFalse(dialog().isShowing());
        assertCounts(again, 3, 2, 2, 2, 2, 2);
    }

    @Test
    public void cancellingTheChooserScansNothing() {
        start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));

        click(dialog(), AlertDialog.BUTTON_NEGATIVE);

        assertEquals(0, MainActivity.imageFile);
        assertTrue(MainActivity.IMAGE.isEmpty());
        assertEquals("", MainActivity.sdPreferences.getString("SDCard", ""));
    }

    @Test
    public void changeDirectoryRestartsOnTheNewRoot() throws IOException {
        // other sits beside sdRoot and holds one picture, so the restarted app should count 1
        // picture and nothing else.
        File other = new File(sdRoot.getParentFile(), "other");
        write(other, "one.jpg", 10);
        MainActivity activity = startWithRoot();

        // Spinner item 1 is Change Directory, as the language test's item checks show.
        select((Spinner) activity.findViewById(R.id.spinner), 1);
        choose("other");

        // A new root restarts the app: this activity finishes, and the MainActivity intent it
        // started is built by hand into the next one.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        MainActivity restarted = start(restart);
        assertCounts(restarted, 1, 0, 0, 0, 0, 0);
    }

    @Test
    public void installedAppsListsNonSystemAppsAndStartsOne() {
        Drawable notesIcon = new ColorDrawable(Color.BLUE);
        // Notes is an ordinary app and System carries FLAG_SYSTEM; only Notes is expected in
        // MainActivity.APP.
        installApp("com.example.notes", "Notes", 0);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setApplicationIcon("com.example.notes", notesIcon);
        installApp("com.example.system", "System", ApplicationInfo.FLAG_SYSTEM);
        MainActivity activity = startWithRoot();
        int count = MainActivity.appFile;
        assertTrue(MainActivity.APP.contains("Notes"));
        assertFalse(MainActivity.APP.contains("System"));

        // The count stays the same after the SD Card tab is created again.
        ActionBar actionBar = activity.getActionBar();
        // Switching to Server and back builds the SD Card tab's fragment again, and appFile must
        // not grow with it.
        actionBar.selectTab(actionBar.getTabAt(1));
        idle();
        actionBar.selectTab(actionBar.getTabAt(0));
        idle();
        assertEquals(count, MainActivity.appFile);
        assertEquals("InstalledApps(" + count + ")", tile(activity, R.id.category_app_text));

        activity.findViewById(R.id.category_app).performClick();
        FileActivity apps = open(FileActivity.class, shadowOf(activity).getNextStartedActivity());
        ListView list = apps.getListView();
        assertEquals(count, list.getAdapter().getCount());
        int notes = MainActivity.APP.indexOf("Notes");
        ImageView icon = list.getAdapter().getView(notes, null, list).findViewById(R.id.icon);
        // assertSame: the row must show the very Drawable the package manager returns.
        assertSame(notesIcon, icon.getDrawable());

        // APP_PATH pairs by index with APP and holds package names; the app under test is itself
        // installed, so tapping its row should launch MainActivity.
        int own = MainActivity.APP_PATH.indexOf(RuntimeEnvironment.getApplication().getPackageName());

        list.performItemClick(null, own, own);
        Intent launched = shadowOf(apps).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launched.getComponent().getClassName());
    }

    private static void installApp(String packageName, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void languageSpinnerSwitchesBetweenEnglishAndChinese() {
        MainActivity activity = startWithRoot();
        Spinner language = (Spinner) activity.findViewById(R.id.spinnerLanguage);
        Spinner menu = (Spinner) activity.findViewById(R.id.spinner);

        // Item 1 switches the tabs, tile labels, menu items and ServerInfo's labels to Chinese;
        // item 0 switches them back.
        select(language, 1);
        assertEquals("SD卡", activity.getActionBar().getTabAt(0).getText().toString());
        assertEquals("服务器", activity.getActionBar().getTabAt(1).getText().toString());
        assertEquals("图片(3)", tile(activity, R.id.category_image_text));
        assertEquals("更改目录", menu.getAdapter().getItem(1));
        ServerInfo serverInfo = open(ServerInfo.class, new Intent(activity, ServerInfo.class));
        assertEquals("服务器", text(serverInfo, R.id.textView1));
        assertEquals("127.0.0.1", text(serverInfo, R.id.editServer));
        assertEquals("保存", text(serverInfo, R.id.btnSave));

        select(language, 0);
        assertEquals("SD Card", activity.getActionBar().getTabAt(0).getText().toString());
        assertEquals("Pictures(3)", tile(activity, R.id.category_image_text));
        assertEquals("Change Directory", menu.getAdapter().getItem(1));
    }

    @Test
    public void menuOpensServerSettingsAndExits() {
        MainActivity activity = startWithRoot();
        Spinner menu = (Spinner) activity.findViewById(R.id.spinner);

        // Item 2 starts ServerInfo and keeps MainActivity open, and item 3 finishes it.
        select(menu, 2);
        assertEquals(ServerInfo.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());

        select(menu, 3);
        assertTrue(activity.isFinishing());
    }
}
