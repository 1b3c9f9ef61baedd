/*
 * Each test starts a fresh FTP server with one user, logging in with AppTestBase's credentials,
 * whose home is a new temporary tree. The tests then drive the Server tab: tiles counting the
 * whole tree, list and grid screens that download a tapped file into a folder under sdRoot and
 * open it, and the dialogs and screens shown when the login, the network or the server fails.
 * Several tests stop the server and start it again just where the scenario needs it.
 */
package belratra.fouraxiz.com.fileexplorer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The Server tab against Apache FtpServer on 127.0.0.1, FTP's default port, serving a folder tree
 * that the test makes.
 */
public class ServerTest extends AppTestBase {

    private File home;
    private FtpServer ftp;

    @Before
    public void serveTree() throws Exception {
        home = Files.createTempDirectory("ftp-home").toFile();
        // The server lists names in sorted order: a.jpg and readme.txt come after Videos, a folder
        // of three files, and Photos/Trips and Docs/Reports are two levels deep.
        for (String path : new String[] {"a.jpg", "readme.txt", "Photos/p1.jpg", "Photos/p2.png", "Photos/p3.jpg",
                "Photos/Trips/t.jpg", "Docs/Reports/r.pdf", "Music/song.mp3", "Videos/v.mp4", "Videos/w.3gp",
                "Videos/x.wmv", "Archives/x.zip",
                "Apps/app.apk"}) {
            // r.pdf is 2048 bytes, and 2048 / 1024 = 2 is expected as "2kb". Every other file is
            // 5000 bytes, and 5000 / 1024 = 4.8828... is expected as "4.88kb".
            write(home, path, path.equals("Docs/Reports/r.pdf") ? 2048 : 5000);
        }
        startServer();
    }

    private void startServer() throws Exception {
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(21);
        factory.addListener("default", listener.createListener());
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser user = new BaseUser();
        user.setName(FTP_USER);
        user.setPassword(FTP_PASSWORD);
        // With the tree as the user's home, listed paths such as Photos/p1.jpg are relative to its
        // root.
        user.setHomeDirectory(home.getAbsolutePath());
        users.save(user);
        factory.setUserManager(users);
        ftp = factory.createServer();
        ftp.start();
    }

    @After
    public void stopServer() {
        // Stopping after each test frees the port for the next test's server.
        ftp.stop();
    }

    /**
     * The Server tab is index 1; idling lets its listing finish before the caller asserts.
     */
    private MainActivity openServerTab() {
        MainActivity activity = startWithRoot();
        activity.getActionBar().selectTab(activity.getActionBar().getTabAt(1));
        idle();
        return activity;
    }

    private static void assertServerCounts(MainActivity activity) {
        // From the tree: a.jpg, p1.jpg, p2.png, p3.jpg and Trips/t.jpg make 5 pictures; v.mp4,
        // w.3gp and x.wmv make 3 videos; readme.txt and r.pdf make 2 documents; music, archives
        // and apks have one file each.
        assertEquals("Pictures(5)", tile(activity, R.id.category_image_text));
        assertEquals("Videos(3)", tile(activity, R.id.category_video_text));
        assertEquals("Music(1)", tile(activity, R.id.category_audio_text));
        assertEquals("Documents(2)", tile(activity, R.id.category_doc_text));
        assertEquals("Archives(1)", tile(activity, R.id.category_arc_text));
        assertEquals("Apks(1)", tile(activity, R.id.category_apk_text));
    }

    private static void tap(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private byte[] served(String path) throws Exception {
        return Files.readAllBytes(new File(home, path).toPath());
    }

    @Test
    public void listsTheServersFilesByCategoryAtEveryDepth() {
        MainActivity activity = openServerTab();

        assertServerCounts(activity);
        assertTrue(MainActivity.SERVER_IMAGE_PATH.containsAll(
                Arrays.asList("a.jpg", "Photos/p1.jpg", "Photos/Trips/t.jpg")));
        assertEquals(Arrays.asList("Music/song.mp3"), MainActivity.SERVER_MP3_PATH);
        assertTrue(MainActivity.SERVER_FILES_PATH.containsAll(Arrays.asList("readme.txt", "Docs/Reports/r.pdf")));
    }

    /**
     * On a server listing: the row of name shows its size; a tap asks to download it, yes puts the
     * served file at local, and a second tap opens local as type.
     */
    private void downloadThenOpen(Activity screen, AdapterView<?> list, String name, String size, String servedPath,
                                  File local, String type) throws Exception {
        // The adapter's items are bare file names, so getPosition finds the row by name.
        int position = ((Server_FileArrayAdapter) list.getAdapter()).getPosition(name);
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(name, text(row, R.id.file_name));
        assertEquals(size, text(row, R.id.file_size));

        tap(list, position);
        assertEquals("Download File : " + name, shadowOf(dialog()).getMessage().toString());
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertArrayEquals(served(servedPath), Files.readAllBytes(local.toPath()));

        // The file is now on the SD card, so this tap is expected to open it without asking again.
        tap(list, position);
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(type, view.getType());
        assertEquals(Uri.fromFile(local), view.getData());
    }

    @Test
    public void documentDownloadsIntoDocumentsThenOpens() throws Exception {
        MainActivity activity = openServerTab();
        activity.findViewById(R.id.category_doc).performClick();
        Server_FileActivity files = open(Server_FileActivity.class, shadowOf(activity).getNextStartedActivity());

        // r.pdf is served from Docs/Reports but is expected to land directly in sdRoot's Documents
        // folder.
        downloadThenOpen(files, files.getListView(), "r.pdf", "2kb", "Docs/Reports/r.pdf",
                new File(sdRoot, "Documents/r.pdf"), "application/pdf");
    }

    @Test
    public void imageDownloadsIntoPicturesThenOpens() throws Exception {
        MainActivity activity = openServerTab();
        activity.findViewById(R.id.category_image).performClick();
        Server_ImageGrid grid = open(Server_ImageGrid.class, shadowOf(activity).getNextStartedActivity());

        downloadThenOpen(grid, (AdapterView<?>) grid.findViewById(R.id.grid_view), "a.jpg", "4.88kb", "a.jpg",
                new File(sdRoot, "Pictures/a.jpg"), "image/*");
    }

    @Test
    public void fileAlreadyOnTheSdCardOpensWithoutDownloading() throws Exception {
        // The 3-byte local copy differs from the 5000-byte served file, so the length check below
        // shows no download replaced it.
        File local = write(sdRoot, "Documents/readme.txt", 3);
        MainActivity activity = openServerTab();
        activity.findViewById(R.id.category_doc).performClick();
        Server_FileActivity files = open(Server_FileActivity.class, shadowOf(activity).getNextStartedActivity());

        tap(files.getListView(), files.fileList.indexOf("readme.txt"));

        assertFalse(dialog().isShowing());
        Intent view = shadowOf(files).getNextStartedActivity();
        assertEquals("text/plain", view.getType());
        assertEquals(Uri.fromFile(local), view.getData());
        assertEquals(3, local.length());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(files.getListView(), files.fileList.indexOf("readme.txt"));
        assertEquals("Sorry, couldn't find anything to open readme.txt", ShadowToast.getTextOfLatestToast());
        onlyAnHtmlViewer();
        tap(files.getListView(), files.fileList.indexOf("readme.txt"));
        view = shadowOf(files).getNextStartedActivity();
        assertEquals("text/*", view.getType());
        assertEquals(Uri.fromFile(local), view.getData());
    }

    @Test
    public void failedDownloadLeavesNoFileBehind() throws Exception {
        MainActivity activity = openServerTab();
        // The listing was taken when the tab opened, so both names still show, but fetching them
        // from the server now fails.
        new File(home, "a.jpg").delete();
        new File(home, "Docs/Reports/r.pdf").delete();

        activity.findViewById(R.id.category_image).performClick();
        Server_ImageGrid grid = open(Server_ImageGrid.class, shadowOf(activity).getNextStartedActivity());
        tap((AdapterView<?>) grid.findViewById(R.id.grid_view), grid.fileList.indexOf("a.jpg"));
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("File Download Failed", ShadowToast.getTextOfLatestToast());
        // A failed download must leave no file at the target.
        assertFalse(new File(sdRoot, "Pictures/a.jpg").exists());

        activity.findViewById(R.id.category_doc).performClick();
        Server_FileActivity files = open(Server_FileActivity.class, shadowOf(activity).getNextStartedActivity());
        tap(files.getListView(), files.fileList.indexOf("r.pdf"));
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("File Download Failed", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(sdRoot, "Documents/r.pdf").exists());
    }

    @Test
    public void wrongPasswordOpensServerInfoAndSavingReloads() {
        // As with a server that answers SYST before login, the listing runs on whatever the login says.
        System.setProperty(FTPClient.FTP_SYSTEM_TYPE_DEFAULT, "UNIX");
        try {
            wrongPasswordThenRight();
        } finally {
            // Cleared in finally so the JVM-wide property reaches no later test.
            System.clearProperty(FTPClient.FTP_SYSTEM_TYPE_DEFAULT);
        }
    }

    private void wrongPasswordThenRight() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("Password", "wrong").commit();
        MainActivity activity = openServerTab();

        assertEquals("Incorrect Server Information!! Please check again.", ShadowToast.getTextOfLatestToast());
        // A failed login is expected to start ServerInfo for a result; receiveResult later has to
        // be given this same request.
        Intent request = shadowOf(activity).getNextStartedActivity();
        ServerInfo info = open(ServerInfo.class, request);
        assertEquals("wrong", text(info, R.id.editPass));
        ((EditText) info.findViewById(R.id.editPass)).setText(FTP_PASSWORD);
        info.findViewById(R.id.btnSave).performClick();

        assertTrue(info.isFinishing());
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(info).getResultCode());
        assertEquals(FTP_PASSWORD, MainActivity.preferences.getString("Password", ""));
        // Robolectric hands no result from ServerInfo to MainActivity on its own, so it is passed
        // here, and MainActivity is expected to list the server again.
        shadowOf(activity).receiveResult(request, Activity.RESULT_FIRST_USER, shadowOf(info).getResultIntent());
        idle();
        assertServerCounts(activity);
    }

    @Test
    public void serverInfoKeepsNothingWithAnEmptyBox() {
        startWithRoot();
        ServerInfo info = open(ServerInfo.class, new Intent(RuntimeEnvironment.getApplication(), ServerInfo.class));
        ((EditText) info.findViewById(R.id.editServer)).setText("");
        ((EditText) info.findViewById(R.id.editUser)).setText("someone");

        info.findViewById(R.id.btnSave).performClick();

        assertEquals("Please Fill All Fields First!!", ShadowToast.getTextOfLatestToast());
        assertFalse(info.isFinishing());
        // With any box empty, Save is refused: the screen stays open, and both stored values keep
        // their old contents, even the User that was typed.
        assertEquals("127.0.0.1", MainActivity.preferences.getString("Server", ""));
        assertEquals(FTP_USER, MainActivity.preferences.getString("User", ""));
    }

    @Test
    public void noNetworkOffersSettingsThenLoads() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With the default network inactive, the app is expected to show the Internet Connection
        // dialog instead of listing.
        shadowOf(connectivity).setDefaultNetworkActive(false);
        MainActivity activity = openServerTab();

        assertEquals("Internet Connection", shadowOf(dialog()).getTitle().toString());
        // The negative button is the one that leads on to InternetSettings, which passes the user
        // to the system settings.
        click(dialog(), AlertDialog.BUTTON_NEGATIVE);
        Intent request = shadowOf(activity).getNextStartedActivity();
        InternetSettings settings = open(InternetSettings.class, request);

        assertEquals(Settings.ACTION_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
        assertTrue(settings.isFinishing());
        // The test only needs the code InternetSettings set to be handed back unchanged.
        assertEquals(3, shadowOf(settings).getResultCode());
        shadowOf(activity).receiveResult(request, 3, shadowOf(settings).getResultIntent());
        idle();
        assertServerCounts(activity);
    }

    @Test
    public void screenTurnedWhileLoadingListsAgainOnTheNewScreen() throws Exception {
        // With the server stopped, the first listing cannot succeed, and the server comes back
        // only after the turn, so the counts asserted can come only from the recreated screen.
        ftp.stop();
        MainActivity activity = startWithRoot();
        activity.getActionBar().selectTab(activity.getActionBar().getTabAt(1));
        // This runs the tab's fragment transaction but, unlike idle, not the main looper's queued
        // work, so the recreate below comes before that work is delivered.
        activity.getFragmentManager().executePendingTransactions();

        // The listing's result reaches a fragment that the turn has taken away.
        main.recreate();
        idle();

        startServer();
        MainActivity turned = main.get();
        turned.getActionBar().selectTab(turned.getActionBar().getTabAt(1));
        idle();
        assertServerCounts(turned);
    }

    @Test
    public void noServerListeningOffersRetry() throws Exception {
        ftp.stop();
        MainActivity activity = openServerTab();

        assertEquals("Connection Timeout", shadowOf(dialog()).getTitle().toString());
        // The server is back before the retry button is pressed, so the retried listing succeeds.
        startServer();
        click(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertServerCounts(activity);
    }

    @Test
    public void nameThatLeavesItsFolderFailsWithoutConnecting() {
        ftp.stop();
        openServerTab();
        // The intent supplies the screen's lists directly: one entry whose shown name climbs two
        // folders up, with empty SD card lists.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Server_FileActivity.class)
                .putStringArrayListExtra("file_list", new ArrayList<>(Arrays.asList("../../escape.txt")))
                .putStringArrayListExtra("file_path", new ArrayList<>(Arrays.asList("escape.txt")))
                .putStringArrayListExtra("file_size", new ArrayList<>(Arrays.asList("1kb")))
                .putStringArrayListExtra("sd_file_list", new ArrayList<String>())
                .putStringArrayListExtra("sd_file_path", new ArrayList<String>());
        Server_FileActivity files = open(Server_FileActivity.class, intent);

        // With no server listening, a connection attempt would end in "FNFException".
        assertEquals("Failed", files.DownloadFile(0));
        // No escape.txt may appear in sdRoot's parent folder either.
        assertFalse(new File(sdRoot.getParentFile(), "escape.txt").exists());
    }
}
