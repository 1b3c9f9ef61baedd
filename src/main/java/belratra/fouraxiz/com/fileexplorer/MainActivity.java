/*
 * Hosts two action-bar tabs, SD Card and Server, and keeps the file catalog in public static lists
 * that other classes read. onCreate writes default server preferences when none are saved, picks
 * the first existing mount directory, resets every list and counter, and then adds the tabs.
 * CountSDFiles walks a local directory tree and ListFTPFiles walks an FTP listing. Each one sorts
 * files by extension into parallel name and path lists (plus size lists for the server) and
 * increments a counter for each kind. Two AsyncTasks run these walks off the UI thread and then
 * tell Fragment_SDCard or Fragment_Server to load the results.
 */
package belratra.fouraxiz.com.fileexplorer;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

public class MainActivity extends Activity {

    /**
     * Root handed to CountSDFiles by SDFile_Founder; nothing in this class assigns it, so it has
     * to be set before that task runs.
     */
    public static File SD_LOCATION;
    /**
     * Both fields are given the same default SharedPreferences in onCreate.
     */
    public static SharedPreferences preferences,sdPreferences;
    /**
     * Local document names; each list with the _PATH suffix holds the absolute path of the entry
     * at the same index.
     */
    public static ArrayList<String> FILES;
    public static ArrayList<String> FILES_PATH;
    public static ArrayList<String> MP3;
    public static ArrayList<String> MP3_PATH;
    public static ArrayList<String> IMAGE;
    public static ArrayList<String> IMAGE_PATH;
    public static ArrayList<String> VIDEO;
    public static ArrayList<String> VIDEO_PATH;
    public static ArrayList<String> ARCHIVE;
    public static ArrayList<String> ARCHIVE_PATH;
    public static ArrayList<String> APK;
    public static ArrayList<String> APK_PATH;
    public static ArrayList<String> APP;
    public static ArrayList<String> APP_PATH;
    /**
     * Receives File.getPath of image files only, in the same order as IMAGE.
     */
    public static ArrayList<String> DIR_BANK;
    /**
     * Each counter is incremented together with an add to its list, so after a walk it equals that
     * list's size.
     */
    public static int imageFile = 0, videoFile = 0, audioFile = 0, docFile = 0, archiveFile = 0, apkFile = 0, appFile = 0;

    /**
     * Server lists come in threes: name, relative path, and formatted size, all appended at the
     * same index.
     */
    public static ArrayList<String> SERVER_FILES;
    public static ArrayList<String> SERVER_FILES_PATH;
    public static ArrayList<String> SERVER_FILES_SIZE;
    public static ArrayList<String> SERVER_MP3;
    public static ArrayList<String> SERVER_MP3_PATH;
    public static ArrayList<String> SERVER_MP3_SIZE;
    public static ArrayList<String> SERVER_IMAGE;
    public static ArrayList<String> SERVER_IMAGE_PATH;
    public static ArrayList<String> SERVER_IMAGE_SIZE;
    public static ArrayList<String> SERVER_VIDEO;
    public static ArrayList<String> SERVER_VIDEO_PATH;
    public static ArrayList<String> SERVER_VIDEO_SIZE;
    public static ArrayList<String> SERVER_ARCHIVE;
    public static ArrayList<String> SERVER_ARCHIVE_PATH;
    public static ArrayList<String> SERVER_ARCHIVE_SIZE;
    public static ArrayList<String> SERVER_APK;
    public static ArrayList<String> SERVER_APK_PATH;
    public static ArrayList<String> SERVER_APK_SIZE;
    public static String server, user, password;
    public static int server_imageFile = 0, server_videoFile = 0, server_audioFile = 0, server_docFile = 0, server_archiveFile = 0, server_apkFile = 0;
    /**
     * Relative folder prefix used while walking the FTP tree; it is empty at the server root, and
     * ListFTPFiles extends it and then restores it around each subdirectory.
     */
    String url;
    /**
     * Starts empty and is replaced by the first mount candidate found in onCreate.
     */
    public static String m_chosenDir ="";
    public static boolean m_newFolderEnabled = false;
    public  static ActionBar.Tab Tab1,Tab2,Tab3;
    /**
     * Created with the activity and handed to the tab listeners, which show them when a tab is
     * selected.
     */
    Fragment fragmentTab1 = new Fragment_SDCard();
    Fragment fragmentTab2 = new Fragment_Server();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
     preferences = PreferenceManager.getDefaultSharedPreferences(this);
        sdPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        server = preferences.getString("Server", "");
        // getString falls back to "" when the key is absent, so this branch runs only while no
        // server is saved, and it writes the defaults once.
        if (server.equals("")) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("Server", "server.example");
            editor.putString("User", "demo_user");
            editor.putString("Password", "PASSWORD_PLACEHOLDER");
            editor.putString("Path", "http://server.example/files");
            editor.apply();
            editor.commit();
        }

        url = "";

        // The candidates are tried in order: sdcard, sdcard0, sdcard1, sdcard2, and the first that
        // exists wins. If none exists, m_chosenDir keeps its earlier value.
        File file = new File("mnt/sdcard");
        if (file.exists()) {
            m_chosenDir = "mnt/sdcard";
        } else {
            file = new File("mnt/sdcard0");
            if (file.exists()) {
                m_chosenDir = "mnt/sdcard0";
            } else {
                file = new File("mnt/sdcard1");
                if (file.exists()) {
                    m_chosenDir = "mnt/sdcard1";
                } else {
                    file = new File("mnt/sdcard2");
                    if (file.exists()) {
                        m_chosenDir = "mnt/sdcard2";
                    }
                }
            }

        }


        // These fields are static and outlive the activity instance, so they are reset here;
        // otherwise a re-created activity would append to the results of an earlier walk.
        imageFile = 0; videoFile = 0; audioFile = 0; docFile = 0; archiveFile = 0; apkFile = 0; appFile = 0;
        server_imageFile = 0; server_videoFile = 0; server_audioFile = 0; server_docFile = 0; server_archiveFile = 0; server_apkFile = 0;
        FILES = new ArrayList<String>();
        FILES_PATH = new ArrayList<String>();
        MP3 = new ArrayList<String>();
        MP3_PATH = new ArrayList<String>();
        IMAGE = new ArrayList<String>();
        IMAGE_PATH = new ArrayList<String>();
        VIDEO = new ArrayList<String>();
        VIDEO_PATH = new ArrayList<String>();
        ARCHIVE = new ArrayList<String>();
        ARCHIVE_PATH = new ArrayList<String>();
        APK = new ArrayList<String>();
        APK_PATH = new ArrayList<String>();
        APP = new ArrayList<String>();
        APP_PATH = new ArrayList<String>();
        DIR_BANK = new ArrayList<String>();
        SERVER_FILES = new ArrayList<String>();
        SERVER_FILES_PATH = new ArrayList<String>();
        SERVER_FILES_SIZE = new ArrayList<String>();
        SERVER_MP3 = new ArrayList<String>();
        SERVER_MP3_PATH = new ArrayList<String>();
        SERVER_MP3_SIZE = new ArrayList<String>();
        SERVER_IMAGE = new ArrayList<String>();
        SERVER_IMAGE_PATH = new ArrayList<String>();
        SERVER_IMAGE_SIZE = new ArrayList<String>();
        SERVER_VIDEO = new ArrayList<String>();
        SERVER_VIDEO_PATH = new ArrayList<String>();
        SERVER_VIDEO_SIZE = new ArrayList<String>();
        SERVER_ARCHIVE = new ArrayList<String>();
        SERVER_ARCHIVE_PATH = new ArrayList<String>();
        SERVER_ARCHIVE_SIZE = new ArrayList<String>();
        SERVER_APK = new ArrayList<String>();
        SERVER_APK_PATH = new ArrayList<String>();
        SERVER_APK_SIZE = new ArrayList<String>();

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        Tab1= actionBar.newTab().setText("SD Card");
        Tab2= actionBar.newTab().setText("Server");
        Tab1.setTabListener(new TabListener(fragmentTab1));
        Tab2.setTabListener(new TabListener(fragmentTab2));

        // The first tab added becomes the selected tab, so the SD Card fragment is shown first.
        actionBar.addTab(Tab1);
        actionBar.addTab(Tab2);






    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu has no items.
        return true;
    }




    /**
     * Walks the tree depth-first. listFiles returns null for an unreadable directory or for a path
     * that is not a directory, and that branch then ends. Extension checks are case-sensitive and
     * the first match wins: "clip.MKV" goes to VIDEO, but "photo.JPG" and "clip.mkv" match nothing
     * and are not recorded.
     */
    public void CountSDFiles(File SD_Location) {
        File f[] = SD_Location.listFiles();
        if (f != null) {
            for (File file : f) {
                if (file.isFile()) {
                    String name = file.getName();

                    if (name.endsWith(".jpg") || name.endsWith(".png") || name.endsWith(".jpeg")) {
                        IMAGE.add(name);
                        IMAGE_PATH.add(file.getAbsolutePath());
                        Log.e("images name", "Its calling");
                        // DIR_BANK gets getPath, which keeps the path as built from SD_LOCATION,
                        // while IMAGE_PATH gets the absolute form.
                        DIR_BANK.add(file.getPath());

                        imageFile++;
                    } else if (name.endsWith(".mp3")) {
                        MP3.add(name);
                        MP3_PATH.add(file.getAbsolutePath());

                        audioFile++;
                    } else if (name.endsWith(".mp4") || name.endsWith(".wmv") || name.endsWith(".MKV") || name.endsWith(".3gp")) {
                        VIDEO.add(name);
                        VIDEO_PATH.add(file.getAbsolutePath());

                        videoFile++;
                    } else if (name.endsWith(".txt") || name.endsWith(".word") || name.endsWith(".excel") || name.endsWith(".html") || name.endsWith(".pdf") || name.endsWith(".ppt") || name.endsWith(".vcf")) {
                        FILES.add(name);
                        FILES_PATH.add(file.getAbsolutePath());
                        docFile++;
                    } else if (name.endsWith(".zip") || name.endsWith(".rar")) {
                        ARCHIVE.add(name);
                        ARCHIVE_PATH.add(file.getAbsolutePath());
                        archiveFile++;
                    } else if (name.endsWith(".apk")) {
                        APK.add(name);
                        APK_PATH.add(file.getAbsolutePath());
                        apkFile++;
                    }
                } else {

                    // Anything that is not a regular file is recursed into; the null check above
                    // ends the branch when it cannot be listed.
                    CountSDFiles(file);
                }
            }
        }
    }


    /**
     * Sorts one FTP listing into the server lists, using url as the path prefix, and recurses into
     * subdirectories. Sizes are bytes divided by 1024 and formatted with "##.##", which allows up
     * to two decimals, has no minimum number of integer digits, and uses the default locale's
     * separator. For example, 1536 bytes gives "1.5kb", 1000 bytes (0.9765625) gives ".98kb", and
     * 2000000 bytes (1953.125) gives "1953.12kb" under half-even rounding.
     */
    public void ListFTPFiles(FTPClient ftpClient, FTPFile files[]) {
        try {
            String fileName = null;
            String workingDir;
            boolean isFile = true;
            int size = files.length;
            float file_size;

            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    fileName = files[i].getName();
                    isFile = files[i].isFile();
                    file_size = files[i].getSize();


                    if (isFile) {
                        Log.i("TAG", "File : " + fileName + " Link : " + url + fileName);

                        if (fileName.endsWith(".jpg") || fileName.endsWith(".png") || fileName.endsWith(".jpeg")) {
                            SERVER_IMAGE.add(fileName);
                            SERVER_IMAGE_PATH.add(url + fileName);
                            SERVER_IMAGE_SIZE.add(new DecimalFormat("##.##").format(file_size / 1024) + "kb");
                            server_imageFile++;
                        } else if (fileName.endsWith(".mp3")) {
                            SERVER_MP3.add(fileName);
                            SERVER_MP3_PATH.add(url + fileName);
                            SERVER_MP3_SIZE.add(new DecimalFormat("##.##").format(file_size / 1024) + "kb");

                            server_audioFile++;
                        } else if (fileName.endsWith(".mp4") || fileName.endsWith(".wmv") || fileName.endsWith(".3gp")) {
                            SERVER_VIDEO.add(fileName);
                            SERVER_VIDEO_PATH.add(url + fileName);
                            SERVER_VIDEO_SIZE.add(new DecimalFormat("##.##").format(file_size / 1024) + "kb");


                            server_videoFile++;
                        } else if (fileName.endsWith(".txt") || fileName.endsWith(".word") || fileName.endsWith(".excel") || fileName.endsWith(".html") || fileName.endsWith(".pdf") || fileName.endsWith(".ppt") || fileName.endsWith(".vcf")) {
                            SERVER_FILES.add(fileName);
                            SERVER_FILES_PATH.add(url + fileName);
                            SERVER_FILES_SIZE.add(new DecimalFormat("##.##").format(file_size / 1024) + "kb");

                            server_docFile++;
                        } else if (fileName.endsWith(".zip") || fileName.endsWith(".rar")) {
                            SERVER_ARCHIVE.add(fileName);
                            SERVER_ARCHIVE_PATH.add(url + fileName);
                            SERVER_ARCHIVE_SIZE.add(new DecimalFormat("##.##").format(file_size / 1024) + "kb");

                            server_archiveFile++;
                        } else if (fileName.endsWith(".apk")) {
                            SERVER_APK.add(fileName);
                            SERVER_APK_PATH.add(url + fileName);
                            SERVER_APK_SIZE.add(new DecimalFormat("##.##").format(file_size / 1024) + "kb");
                            server_apkFile++;
                        }

                    } else {
                        Log.i("TAG", "Directory : " + fileName);
                        // Skipping these entries keeps the walk from listing the same folder or
                        // its parent again and never ending.
                        if (fileName.equals(".") || fileName.equals("..")) {
                            continue;
                        }
                        // url is the path of the folder being walked under the server root, so the
                        // subdirectory is listed as "/" + url + its name. Its files get that path
                        // as their prefix, and url is put back once the subdirectory is walked.
                        String parentUrl = url;
                        FTPFile[] ftpFiles = ftpClient.listFiles("/" + url + fileName);
                        Log.i("TAG", "Size : " + ftpFiles.length);
                        url = parentUrl + fileName + "/";
                        // Listing by path does not change the server's working directory, so this
                        // value is only logged.
                        workingDir = ftpClient.printWorkingDirectory();
                        Log.i("TAG", "Url : " + fileName + workingDir);

                        ListFTPFiles(ftpClient, ftpFiles);
                        url = parentUrl;
                    }
                }
            }

        } catch (Exception e) {
            // Any failure, including one in a nested listing, ends the walk of this level only.
            // Entries already added stay in the lists, and the caller's loop goes on with its next
            // entry.
            e.printStackTrace();
        }


    }


    /**
     * Runs these steps in order: connect, log in, set binary type, switch to passive mode, list
     * the root, walk the tree, then log out. The host and account are written in this method; the
     * server, user and password fields are not read. Passive mode has the client open the data
     * connection that the listing needs.
     */
    public void ListFiles() {
        FTPClient ftpClient = new FTPClient();

        try {
            ftpClient.connect("files.example");
            Log.d("TAG", "Connected. Reply: " + ftpClient.getReplyString());

            ftpClient.login("user@files.example", "PASSWORD_PLACEHOLDER");
            Log.d("TAG", "Logged in");
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            Log.d("TAG", "Downloading");
            ftpClient.enterLocalPassiveMode();
            FTPFile[] ftpFiles = ftpClient.listFiles();
            ListFTPFiles(ftpClient, ftpFiles);

            ftpClient.logout();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Runs in finally, so the socket is closed whether connecting, logging in or
                // listing failed.
                ftpClient.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Walks SD_LOCATION on a worker thread and then, on the UI thread, tells Fragment_SDCard to
     * load the static lists; the lists are complete only once onPostExecute runs.
     */
    private class SDFile_Founder extends AsyncTask<String, Void, String> {


        @Override
        protected void onPreExecute() {

        }

        // The code to be executed in a background thread.
        @Override
        protected String doInBackground(String... params) {
            CountSDFiles(SD_LOCATION);

            return null;


        }


        // The code to be executed in the UI thread
        @Override
        protected void onProgressUpdate(Void... progress) {

        }

        @Override
        protected void onPostExecute(String result) {
            Fragment_SDCard.LoadInfo();

        }

    }
    /**
     * Android does not allow network calls on the main thread, so the FTP walk runs here, and
     * Fragment_Server.LoadServerInfo is called on the UI thread after it ends.
     */
    private class ServerContact extends AsyncTask<String, Void, String> {


        @Override
        protected void onPreExecute() {

        }

        // The code to be executed in a background thread.
        @Override
        protected String doInBackground(String... params) {
            ListFiles();
            return null;


        }


        // The code to be executed in the UI thread
        @Override
        protected void onProgressUpdate(Void... progress) {

        }

        @Override
        protected void onPostExecute(String result) {
            Fragment_Server.LoadServerInfo();

        }

    }


    public void onBackPressed() {
        // Ends the activity directly instead of stepping back through the tabs.
        finish();

    }

}
