/*
 * Lists every file on an FTP server and shows how many fall into each of six categories (pictures,
 * videos, music, documents, archives, apks), with one tile per category. Server, user and password
 * come from MainActivity.preferences; if all three are set and a network is connected, InitView
 * starts ServerContact. ServerContact resets MainActivity's shared server lists and counters on
 * the UI thread, then runs ListFiles in the background, which logs in and walks the tree through
 * the recursive ListFTPFiles. When the walk finishes, the tiles are refreshed, a retry dialog is
 * shown, or ServerInfo is opened again. Tapping a tile passes that category's server lists and
 * matching local lists to a listing screen.
 */
package belratra.fouraxiz.com.fileexplorer;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

/**
 * Request codes for started activities: 1 is ServerInfo, where credentials are entered; 2 is a
 * category listing; 3 is InternetSettings. onActivityResult branches on these codes.
 */
public class Fragment_Server extends Fragment {

    /**
     * dialog is shown by ServerContact while the server is walked; refDialog is shown by
     * SDFile_Founder during the local scan.
     */
    private ProgressDialog dialog, refDialog;
    ArrayList<String> fileName;
    /**
     * Folder path under the server root that ListFTPFiles is currently walking. It is "" at the
     * root and otherwise ends with "/", so url + name is an entry's path.
     */
    String url;

    LinearLayout categoryImage, categoryVideo, categoryAudio, categoryDoc, categoryArchive, categoryApk;
    /**
     * Static so that the static setText, reached through LoadServerInfo, can update them; they
     * hold the views of the most recently created layout.
     */
    static TextView categoryImageText, categoryVideoText, categoryAudioText, categoryDocText, categoryArchiveText, categoryApkText;
    /**
     * setText reads indices 2 to 7 as the six category labels, in tile order.
     */
    static String[] languageUtils;

    /**
     * Static and reloaded from preferences; if any of the three is empty, ServerInfo is opened
     * instead of connecting.
     */
    public static String server, user, password;
    public int server_imageFile = 0, server_videoFile = 0, server_audioFile = 0, server_docFile = 0;
    public ArrayList<String> SERVER_FILES, SERVER_FILES_PATH, SERVER_FILES_SIZE;
    public ArrayList<String> SERVER_MP3, SERVER_MP3_PATH, SERVER_MP3_SIZE;
    public ArrayList<String> SERVER_IMAGE, SERVER_IMAGE_PATH, SERVER_IMAGE_SIZE;
    public ArrayList<String> SERVER_VIDEO, SERVER_VIDEO_PATH, SERVER_VIDEO_SIZE;

    /**
     * Binds the tiles, then takes one of three paths: no connected network shows the settings
     * alert, complete credentials load the server, and anything else asks for credentials with
     * request code 1.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_server, container, false);

        // An empty url makes the next walk start at the server root.
        url ="";
        fileName = new ArrayList<>();

        categoryImage = (LinearLayout) rootView.findViewById(R.id.category_image);
        categoryVideo = (LinearLayout) rootView.findViewById(R.id.category_video);
        categoryAudio = (LinearLayout) rootView.findViewById(R.id.category_audio);
        categoryDoc = (LinearLayout) rootView.findViewById(R.id.category_doc);
        categoryArchive = (LinearLayout) rootView.findViewById(R.id.category_arc);
        categoryApk = (LinearLayout) rootView.findViewById(R.id.category_apk);

        categoryImageText = (TextView)rootView.findViewById(R.id.category_image_text);
        categoryVideoText = (TextView)rootView.findViewById(R.id.category_video_text);
        categoryAudioText = (TextView)rootView.findViewById(R.id.category_audio_text);
        categoryDocText = (TextView)rootView.findViewById(R.id.category_doc_text);
        categoryArchiveText = (TextView)rootView.findViewById(R.id.category_arc_text);
        categoryApkText =(TextView) rootView.findViewById(R.id.category_apk_text);

        // Read on every view creation, so credentials saved elsewhere take effect here.
        server = MainActivity.preferences.getString("Server", "");
        user = MainActivity.preferences.getString("User", "");
        password = MainActivity.preferences.getString("Password", "");

        boolean isInternetPresent = isConnectingToInternet();
        if (!isInternetPresent) {
            showAlertDialog(getActivity(), "Internet Connection", "You don't have internet connection.", false);
        } else if(!server.equals("") && !user.equals("")  && !password.equals("")) {
            InitView();
        } else {
            Intent i = new Intent(getActivity(), ServerInfo.class);
            startActivityForResult(i, 1);
        }

        return rootView;

    }

    /**
     * resultCode is never checked, so coming back from ServerInfo reloads even if the user left
     * without saving.
     */
    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // Code 1 rereads the credentials and reloads without checking them; if they are still
            // wrong, ListFiles returns "Failed" and ServerInfo opens again.
            server = MainActivity.preferences.getString("Server", "");
            user = MainActivity.preferences.getString("User", "");
            password = MainActivity.preferences.getString("Password", "");
            InitView();
        } else if (requestCode == 2) {
            // Returning from a file listing needs no reload
        } else if(requestCode == 3) {
            // Code 3 returns from InternetSettings; only the credentials are checked again here,
            // not the connection.
            if (!server.equals("") && !user.equals("")  && !password.equals("")) {
                InitView();
            } else {
                Intent i = new Intent(getActivity(), ServerInfo.class);
                startActivityForResult(i, 1);
            }
        }
    }

    /**
     * Must run before any tile text is built, because setText indexes languageUtils. Each call
     * starts a new ServerContact and replaces the six click listeners.
     */
    private void InitView() {
        int val = Fragment_SDCard.lanval;
        // Fragment_SDCard.lanval selects the label set: 0 is English and 1 is Chinese.
        if (val == 0) {
            languageUtils = getResources().getStringArray(R.array.English);
        } else if(val == 1) {
            languageUtils = getResources().getStringArray(R.array.Chinese);

        }
        setText();
        // execute returns at once; the listeners below are set while the walk is still running.
        new ServerContact().execute();

        // The MainActivity lists are read when the tile is tapped, so the listing gets whatever
        // the latest ServerContact run has built.
        categoryImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent i = new Intent(getActivity(), Server_ImageGrid.class);
                // The title word is fixed English plus the count at tap time, e.g. "Pictures \n
                // (3)".
                i.putExtra("title", "Pictures \n (" + MainActivity.server_imageFile + ")");
                i.putStringArrayListExtra("file_list", MainActivity.SERVER_IMAGE);
                i.putStringArrayListExtra("file_path", MainActivity.SERVER_IMAGE_PATH);
                i.putStringArrayListExtra("file_size", MainActivity.SERVER_IMAGE_SIZE);
                // The local image lists are sent with the server ones, under the sd_ keys, to the
                // listing screen.
                i.putStringArrayListExtra("sd_file_list", MainActivity.IMAGE);
                i.putStringArrayListExtra("sd_file_path", MainActivity.IMAGE_PATH);
                startActivityForResult(i, 2);

            }
        });

        categoryVideo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Pictures open Server_ImageGrid; the other five categories open
                // Server_FileActivity with the same extra keys.
                Intent i = new Intent(getActivity(), Server_FileActivity.class);
                i.putExtra("title", "Videos \n (" + MainActivity.server_videoFile + ")");
                i.putStringArrayListExtra("file_list", MainActivity.SERVER_VIDEO);
                i.putStringArrayListExtra("file_path", MainActivity.SERVER_VIDEO_PATH);
                i.putStringArrayListExtra("file_size", MainActivity.SERVER_VIDEO_SIZE);
                i.putStringArrayListExtra("sd_file_list", MainActivity.VIDEO);
                i.putStringArrayListExtra("sd_file_path", MainActivity.VIDEO_PATH);
                startActivityForResult(i, 2);

            }
        });

        categoryAudio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent i = new Intent(getActivity(), Server_FileActivity.class);
                i.putExtra("title", "Music \n (" + MainActivity.server_audioFile + ")");
                i.putStringArrayListExtra("file_list", MainActivity.SERVER_MP3);
                i.putStringArrayListExtra("file_path", MainActivity.SERVER_MP3_PATH);
                i.putStringArrayListExtra("file_size", MainActivity.SERVER_MP3_SIZE);
                i.putStringArrayListExtra("sd_file_list", MainActivity.MP3);
                i.putStringArrayListExtra("sd_file_path", MainActivity.MP3_PATH);
                startActivityForResult(i, 2);

            }
        });

        categoryDoc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent i = new Intent(getActivity(), Server_FileActivity.class);
                i.putExtra("title", "Documents \n (" + MainActivity.server_docFile + ")");
                i.putStringArrayListExtra("file_list", MainActivity.SERVER_FILES);
                i.putStringArrayListExtra("file_path", MainActivity.SERVER_FILES_PATH);
                i.putStringArrayListExtra("file_size", MainActivity.SERVER_FILES_SIZE);
                i.putStringArrayListExtra("sd_file_list", MainActivity.FILES);
                i.putStringArrayListExtra("sd_file_path", MainActivity.FILES_PATH);
                startActivityForResult(i, 2);

            }
        });

        categoryArchive.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent i = new Intent(getActivity(), Server_FileActivity.class);
                i.putExtra("title", "Archives \n (" + MainActivity.server_archiveFile + ")");
                i.putStringArrayListExtra("file_list", MainActivity.SERVER_ARCHIVE);
                i.putStringArrayListExtra("file_path", MainActivity.SERVER_ARCHIVE_PATH);
                i.putStringArrayListExtra("file_size", MainActivity.SERVER_ARCHIVE_SIZE);
                i.putStringArrayListExtra("sd_file_list", MainActivity.ARCHIVE);
                i.putStringArrayListExtra("sd_file_path", MainActivity.ARCHIVE_PATH);
                startActivityForResult(i, 2);

            }
        });

        categoryApk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent i = new Intent(getActivity(), Server_FileActivity.class);
                i.putExtra("title", "Apks \n (" + MainActivity.server_apkFile + ")");
                i.putStringArrayListExtra("file_list", MainActivity.SERVER_APK);
                i.putStringArrayListExtra("file_path", MainActivity.SERVER_APK_PATH);
                i.putStringArrayListExtra("file_size", MainActivity.SERVER_APK_SIZE);
                i.putStringArrayListExtra("sd_file_list", MainActivity.APK);
                i.putStringArrayListExtra("sd_file_path", MainActivity.APK_PATH);
                startActivityForResult(i, 2);

            }
        });

    }

    /**
     * Each tile text is its label, a newline and the count in parentheses. For example, with
     * languageUtils[3] as the label and server_videoFile at 5, the video tile shows that label and
     * then " (5)". Throws NullPointerException if the views or languageUtils are not set yet; both
     * callers below catch it.
     */
    private static void setText() {
        categoryImageText.setText(languageUtils[2]+"\n(" + MainActivity.server_imageFile + ")");
        categoryVideoText.setText(languageUtils[3]+"\n (" + MainActivity.server_videoFile + ")");
        categoryAudioText.setText(languageUtils[4]+"\n (" + MainActivity.server_audioFile + ")");
        categoryDocText.setText(languageUtils[5]+"\n (" + MainActivity.server_docFile + ")");
        categoryArchiveText.setText(languageUtils[6]+"\n (" + MainActivity.server_archiveFile + ")");
        categoryApkText.setText(languageUtils[7]+"\n(" + MainActivity.server_apkFile + ")");
    }

    /**
     * Returns true for the first network reported as CONNECTED; returns false when the service or
     * its array is null, or when none is connected.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager)
                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
        }
        return false;
    }

    /**
     * status only picks the success or fail icon. CANCEL just closes the dialog; SETTINGS opens
     * InternetSettings with code 3, which leads back into onActivityResult.
     */
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setIcon((status) ? R.drawable.success : R.drawable.fail);
        alertDialogBuilder.setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        alertDialogBuilder.setNegativeButton("SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent SettingIntent = new Intent(getActivity(),InternetSettings.class);
                startActivityForResult(SettingIntent, 3);

            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * RETRY starts a fresh ServerContact, whose onPreExecute clears the previous partial results
     * first.
     */
    public void showConnectionAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setIcon((status) ? R.drawable.success : R.drawable.fail);
        alertDialogBuilder.setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        alertDialogBuilder.setNegativeButton("RETRY", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new ServerContact().execute();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Depth-first walk that sorts files by a case-sensitive suffix. Each matching file is added to
     * three parallel lists (name, url + name, size) and bumps its category counter, so the counter
     * stays equal to the list length after the reset in onPreExecute. Files that match no suffix
     * are skipped, and directories are walked recursively.
     */
    public void ListFTPFiles(FTPClient ftpClient, FTPFile[] ftpFile) {
        try {
            int size = ftpFile.length;
            // An empty listing adds nothing and leaves url untouched.
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    String name = ftpFile[i].getName();
                    boolean isFile = ftpFile[i].isFile();
                    float sizeInKb;
                    // getSize returns bytes; it is held as a float so that the division below
                    // keeps its fraction.
                    float sizeInBytes = ftpFile[i].getSize();
                    // "##.##" keeps at most two decimals and drops trailing zeros, and it prints
                    // no leading zero. For example, 1536 bytes gives 1.5 and "1.5kb", 2048 gives
                    // "2kb", and 512 gives ".5kb".
                    DecimalFormat df = new DecimalFormat("##.##");
                    if (isFile) {
                        Log.i("TAG", "File : " + name + " Link : " + url + name);
                        // Images are tested first through the negation; names ending in .jpg, .png
                        // or .jpeg go to the else branch, and all other files fall through the
                        // chain below.
                        if (!(name.endsWith(".jpg")) && !(name.endsWith(".png")) && !(name.endsWith(".jpeg"))) {
                            //Checking mp3 file from FTP Server
                            if (name.endsWith(".mp3")) {
                                MainActivity.SERVER_MP3.add(name);
                                MainActivity.SERVER_MP3_PATH.add(url + name);
                                //Convert into kb format
                                sizeInKb = (sizeInBytes / 1024f);
                                MainActivity.SERVER_MP3_SIZE.add(df.format(sizeInKb) + "kb");
                                MainActivity.server_audioFile += 1;
                            }
                            //Checking movie file from FTP Server
                            else if(name.endsWith(".mp4") || name.endsWith(".wmv") || name.endsWith(".3gp")){
                                MainActivity.SERVER_VIDEO.add(name);
                                MainActivity.SERVER_VIDEO_PATH.add(url + name);
                                //Convert into kb format
                                sizeInKb = (sizeInBytes/1024f);
                                MainActivity.SERVER_VIDEO_SIZE.add(df.format(sizeInKb)+"kb");
                                MainActivity.server_videoFile += 1;
                            }
                            //Checking doc file from FTP Server
                            else if(name.endsWith(".txt")|| name.endsWith(".word")|| name.endsWith(".doc")|| name.endsWith(".docx")||
                                    name.endsWith(".excel")|| name.endsWith(".xlsx") || name.endsWith(".html") || name.endsWith(".pdf") ||
                                    name.endsWith(".ppt") || name.endsWith(".vcf"))
                            {
                                MainActivity.SERVER_FILES.add(name);
                                MainActivity.SERVER_FILES_PATH.add(url + name);
                                //Convert into kb format
                                sizeInKb = (sizeInBytes/1024f);
                                MainActivity.SERVER_FILES_SIZE.add(df.format(sizeInKb)+"kb");
                                MainActivity.server_docFile += 1;
                            }
                            //Checking archive file from FTP Server
                            else if(name.endsWith(".zip")|| name.endsWith(".rar")) {
                                MainActivity.SERVER_ARCHIVE.add(name);
                                MainActivity.SERVER_ARCHIVE_PATH.add(url + name);
                                //Convert into kb format
                                sizeInKb = (sizeInBytes/1024f);
                                MainActivity.SERVER_ARCHIVE_SIZE.add(df.format(sizeInKb)+"kb");
                                MainActivity.server_archiveFile += 1;
                            }
                            //Checking apk from FTP Server
                            else if(name.endsWith(".apk")) {
                                MainActivity.SERVER_APK.add(name);
                                MainActivity.SERVER_APK_PATH.add(url + name);
                                //Convert into kb format
                                sizeInKb = (sizeInBytes/1024f);
                                MainActivity.SERVER_APK_SIZE.add(df.format(sizeInKb)+"kb");
                                MainActivity.server_apkFile += 1;
                            }
                        } else {
                            MainActivity.SERVER_IMAGE.add(name);
                            MainActivity.SERVER_IMAGE_PATH.add(url + name);

                            //Convert into kb format
                            sizeInKb = (sizeInBytes/1024f);
                            MainActivity.SERVER_IMAGE_SIZE.add(df.format(sizeInKb)+"kb");
                            MainActivity.server_imageFile += 1;
                        }
                    } else {
                        Log.i("TAG", "Directory : " + name);
                        // "." and ".." are skipped because listing them would walk the same folder
                        // or its parent again and never end.
                        if(!(name.equals(".")||name.equals(".."))) {
                            // url is the path of the folder being walked under the server root,
                            // so the subdirectory is listed as "/" + url + its name. Its files
                            // store that folder's path plus their name, and url is put back once
                            // the subdirectory is walked.
                            String parentUrl = url;
                            FTPFile[] subdirFiles = ftpClient.listFiles("/" + url + name);
                            Log.i("TAG", "Size : " + subdirFiles.length);
                            // For example, walking with url "music/" and meeting folder "rock"
                            // lists "/music/rock" and sets url to "music/rock/" for the recursive
                            // call.
                            url = parentUrl + name + "/";
                            Log.i("TAG", "Url : " + url);
                            ListFTPFiles(ftpClient,subdirFiles);
                            url = parentUrl;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs the whole server walk. onPreExecute and onPostExecute run on the UI thread;
     * doInBackground runs ListFiles on a worker thread.
     */
    private class ServerContact extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {
            // Overwrites dialog on each run; the dismiss in onPostExecute uses whatever instance
            // is current.
            dialog = ProgressDialog.show(getActivity(), "", "Loading Server Files...");
            // All six counters and lists are reset before the walk, so a reload or a retry does
            // not add to earlier totals.
            MainActivity.server_imageFile = 0;
            MainActivity.server_videoFile = 0;
            MainActivity.server_audioFile = 0;
            MainActivity.server_docFile = 0;
            MainActivity.server_archiveFile = 0;
            MainActivity.server_apkFile = 0;

            MainActivity.SERVER_FILES = new ArrayList<String>();
            MainActivity.SERVER_FILES_PATH = new ArrayList<String>();
            MainActivity.SERVER_FILES_SIZE = new ArrayList<String>();

            MainActivity.SERVER_MP3 = new ArrayList<String>();
            MainActivity.SERVER_MP3_PATH = new ArrayList<String>();
            MainActivity.SERVER_MP3_SIZE = new ArrayList<String>();

            MainActivity.SERVER_IMAGE = new ArrayList<String>();
            MainActivity.SERVER_IMAGE_PATH = new ArrayList<String>();
            MainActivity.SERVER_IMAGE_SIZE = new ArrayList<String>();

            MainActivity.SERVER_VIDEO = new ArrayList<String>();
            MainActivity.SERVER_VIDEO_PATH = new ArrayList<String>();
            MainActivity.SERVER_VIDEO_SIZE = new ArrayList<String>();

            MainActivity.SERVER_ARCHIVE = new ArrayList<String>();
            MainActivity.SERVER_ARCHIVE_PATH = new ArrayList<String>();
            MainActivity.SERVER_ARCHIVE_SIZE = new ArrayList<String>();

            MainActivity.SERVER_APK = new ArrayList<String>();
            MainActivity.SERVER_APK_PATH = new ArrayList<String>();
            MainActivity.SERVER_APK_SIZE = new ArrayList<String>();

            // Shows zero counts on the tiles while the walk runs.
            RefreshServerInfo();
        }

        /**
         * The urls parameter is ignored; ListFiles reads the static credentials.
         */
        protected String doInBackground(String... urls) {
            return ListFiles();
        }

        protected void onPostExecute(String result) {
            // Taken away while the listing ran (the screen turned or closed): its activity and
            // dialog are gone, and the fragment shown in its place lists the server again.
            if (!isAdded()) {
                return;
            }
            if (dialog != null) {
                dialog.dismiss();
            }
            // The result is one of the three strings from ListFiles.
            if(result.equals("Success")) {
                MainActivity.sdPreferences.getString("SDCard", "");

                // The counts are now final, so the tiles are redrawn.
                RefreshServerInfo();

            }
            else if (result.equals("ConnectionFailed")) {
                // Raised only for a ConnectException from connect, with a retry offered.
                showConnectionAlertDialog(getActivity(),"Connection Timeout","Please Try Again.",false );
            }
            else {
                // "Failed" covers a refused login and any other IOException; ServerInfo opens
                // again with code 1.
                Toast.makeText(getActivity(), "Incorrect Server Information!! Please check again.", Toast.LENGTH_SHORT).show();
                Intent i = new Intent(getActivity(), ServerInfo.class);
                startActivityForResult(i, 1);

            }
        }
    }

    /**
     * Connects, logs in, lists the root and sorts the entries. Returns "Success",
     * "ConnectionFailed" when the connection itself fails, or "Failed" for a refused login or any
     * other IOException.
     * It blocks, so it is called from doInBackground.
     */
    public String ListFiles() {
        FTPClient con = new FTPClient();
        String status;
        try
        {
            // connect with only a host name uses the standard FTP port 21.
            con.connect(server);
            Log.d("TAG", "Connected. Reply: " + con.getReplyString());
            // A refused login ends here as "Failed", so the settings screen is offered again.
            if (!con.login(user, password)) {
                throw new IOException("Login refused: " + con.getReplyString());
            }
            Log.e("Login status:", String.valueOf(con.login(user, password))+con.getReplyString());
            Log.d("TAG", "Logged in");
            // Binary type is set once for this session, before any listing.
            con.setFileType(FTP.BINARY_FILE_TYPE);
            Log.d("TAG", "Downloading");
            // Passive mode makes the client open the data connection that each listFiles call
            // needs, so it is set before the first listing.
            con.enterLocalPassiveMode();
            // Lists the directory the login lands in; subfolders are then listed by "/" + url
            // paths.
            final FTPFile[] dirList = con.listFiles();
            ListFTPFiles(con, dirList);
            con.logout();
            status = "Success";
        } catch (ConnectException ex) {
            status = "ConnectionFailed";
        } catch (IOException e) {
            status = "Failed";
            e.printStackTrace();
        } finally {
            // disconnect runs on every outcome; its own IOException is only printed, so the status
            // already set is returned unchanged.
            try {
                con.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return status;
    }
    
    /**
     * Swallows the NullPointerException from setText when the views or labels are not yet set,
     * e.g. before InitView has run.
     */
    public void RefreshServerInfo(){
        try {
            setText();
        } catch (NullPointerException ex) {
            Log.i("TAG", "Error : "+ex.toString());
        }
    }

    /**
     * Static twin of RefreshServerInfo, so code without an instance of this fragment can redraw
     * the tiles.
     */
    public static void LoadServerInfo(){
        try {
            setText();
        } catch (NullPointerException ex) {
            Log.i("TAG", "Error : "+ex.toString());
        }
    }

    /**
     * Recursive walk of local storage that adds images to MainActivity.IMAGE and IMAGE_PATH and
     * counts them in imageFile. Only all-lowercase or all-uppercase suffixes match, so "a.Jpg" is
     * not counted.
     */
    public void CountSDFiles(File fileFormat) {

        File[] listFile = fileFormat.listFiles();
        // listFiles returns null for a path that is not a directory or cannot be read, which ends
        // that branch.
        if (listFile == null) {
            return;
        }
        for (File file : listFile) {
            if (file.isFile()) {
                String fileNames = file.getName();
                if (fileNames.endsWith(".jpg") || fileNames.endsWith(".png") || fileNames.endsWith(".jpeg") ||
                        fileNames.endsWith(".JPG") || fileNames.endsWith(".PNG") || fileNames.endsWith(".JPEG")) {

                    MainActivity.IMAGE.add(fileNames);
                    MainActivity.IMAGE_PATH.add(file.getAbsolutePath());
                    MainActivity.imageFile += 1;
                }
            } else {
                // Anything that is not a plain file is walked into; if it is not a directory, the
                // null check above returns at once.
                CountSDFiles(file);
            }
        }
    }
    /**
     * Scans local storage for images. onPreExecute resets the image lists and count on the UI
     * thread, and the scan itself runs in the background.
     */
    private class SDFile_Founder extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {
            refDialog = ProgressDialog.show(getActivity(), "", "Preparing Server Files...");

            MainActivity.imageFile = 0;

            MainActivity.IMAGE = new ArrayList<String>();
            MainActivity.IMAGE_PATH = new ArrayList<String>();

        }

        protected String doInBackground(String... urls) {
            // execute must be given the root path as its first argument.
            CountSDFiles(new File(urls[0]));
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... params) {

        }
        /**
         * Only closes the dialog; the filled lists are read later through MainActivity.
         */
        protected void onPostExecute(String result) {
            if (refDialog != null) {
                refDialog.dismiss();
            }

        }
    }

}
