/*
 * Shows the server files passed in the launching Intent and lets the user open or download them. A
 * tap on an entry whose name is already in the local name list opens the matching local path with
 * an ACTION_VIEW intent chosen by file extension. Any other tap asks for confirmation and then
 * downloads the file over FTP in a DownloadServerFile task. DownloadFile saves the file into a
 * subfolder of the SDCard preference location chosen by extension, records that subfolder in
 * folder_main, and returns a status string that onPostExecute turns into a toast or an error
 * dialog. After a success, SDFile_Founder rescans that subfolder with CountSDFiles, which appends
 * new files to the local lists and to MainActivity's shared category lists and counters, so the
 * next tap on the same entry opens it locally.
 */
package belratra.fouraxiz.com.fileexplorer;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class Server_FileActivity extends ListActivity {

    private ProgressDialog dialog;

    /**
     * Server entries are held as parallel lists: the same index gives one entry's name, its remote
     * path for retrieveFile, and its size, and that index is the list position used by the click
     * and download code.
     */
    ArrayList<String> fileList;
    ArrayList<String> filePath;
    ArrayList<String> fileSize;

    /**
     * Local files are held as parallel name and path lists. onListItemClick finds a name here and
     * reads the path at the same index, so CountSDFiles always appends to both together.
     */
    ArrayList<String> sdFileName;
    ArrayList<String> sdFilePath;
    ArrayList<String> sdFileSize;

    /**
     * Holds the subfolder picked by the most recent DownloadFile call; SDFile_Founder reads it
     * afterwards to know which folder to rescan.
     */
    public String folder_main;
    String title;

    /**
     * Ids for option-menu and context-menu items. Every value in this block is distinct, so an
     * item id maps back to exactly one action.
     */
    private static final int MENU_MKDIR=0;
    private static final int MENU_SETTING = 1;
    private static final int MENU_SEARCH = 2;
    private static final int MENU_SPACE = 3;
    private static final int MENU_QUIT = 4;

    private static final int F_MENU_DELETE=10;
    private static final int F_MENU_RENAME=11;
    private static final int F_MENU_ATTACH=12;
    private static final int F_MENU_COPY=13;
    private static final int D_MENU_ZIP=14;
    private static final int D_MENU_UNZIP=15;
    private static final int F_MENU_MOVE=32;

    private static final int D_MENU_DELETE=5;
    private static final int D_MENU_RENAME=6;
    private static final int D_MENU_COPY=7;
    private static final int D_MENU_PASTE=8;
    private static final int D_MENU_MOVE=48;

    private static final int SEARCH_B=9;


    private static final int SETTING_REQ=16;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        fileList = new ArrayList<String>();
        filePath = new ArrayList<String>();
        fileSize = new ArrayList<String>();

        sdFileName = new ArrayList<String>();
        sdFilePath = new ArrayList<String>();
        sdFileSize = new ArrayList<String>();

        folder_main = "";

        title = getIntent().getStringExtra("title");
        setTitle(title);

        // These extras replace the empty lists created above, so the adapter and the click handler
        // work on the lists the caller sent. getStringArrayListExtra gives null for a key that was
        // not supplied.
        fileList = getIntent().getStringArrayListExtra("file_list");
        filePath = getIntent().getStringArrayListExtra("file_path");
        fileSize = getIntent().getStringArrayListExtra("file_size");

        sdFileName = getIntent().getStringArrayListExtra("sd_file_list");
        sdFilePath = getIntent().getStringArrayListExtra("sd_file_path");
        /// pass data from the activity to the adapter.....

        setListAdapter(new Server_FileArrayAdapter(Server_FileActivity.this,fileList,filePath,fileSize,sdFileName,sdFilePath));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;

        switch (item.getItemId()) {

            // The Up arrow enabled in onCreate closes this screen and the method returns true;
            // every other item is passed to the superclass.
            case android.R.id.home:
                finish();
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        // Each item is added with its constant as the id, so a chosen item can be told apart by
        // getItemId().
        menu.setHeaderTitle("File Operations");
        menu.add(0, F_MENU_DELETE, 0, "Delete File");
        menu.add(0, F_MENU_RENAME, 0, "Rename File");
        menu.add(0, F_MENU_COPY, 0, "Copy File");
        menu.add(0, F_MENU_MOVE, 0, "Move(Cut) File");
        menu.add(0, F_MENU_ATTACH, 0, "Email File");

    }



    /**
     * Opens the file locally when the entry's name is in sdFileName and offers a download
     * otherwise. The lookup uses the first index of that name, so if two local files share a name,
     * the first path listed is the one opened.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The extension tests below use the adapter's item text, while the local lookup uses
        // fileList at the same position.
        String selectedValue = (String) getListAdapter().getItem(position);


        if(sdFileName.contains(fileList.get(position))) {
            Log.i("File : ", fileList.get(position));
            int index = sdFileName.indexOf(fileList.get(position));
            File file = new File(sdFilePath.get(index));
            Log.i("FilePath : ", sdFilePath.get(index));
            // Only the image branch tests upper-case suffixes. For example, 'Song.MP3' matches no
            // branch and falls through to the plain-text case at the end.
            if (selectedValue.endsWith(".mp3")) {

                //Create MIME type intent
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);

                //set Data and type
                intent.setDataAndType(Uri.fromFile(file), "audio/*");

                //Start activity
                startActivity(intent);


            }
            else if (selectedValue.endsWith(".jpeg") || selectedValue.endsWith(".jpg") || selectedValue.endsWith(".png") || selectedValue.endsWith(".JPEG") || selectedValue.endsWith(".JPG") || selectedValue.endsWith(".PNG")) {
                //Create MIME type intent
                Intent picIntent = new Intent();
                picIntent.setAction(android.content.Intent.ACTION_VIEW);

                //set Data and type
                picIntent.setDataAndType(Uri.fromFile(file), "image/*");

                //Start activity
                startActivity(picIntent);


            } else if (selectedValue.endsWith(".mp4") || selectedValue.endsWith(".3gp") || selectedValue.endsWith(".wmv") || selectedValue.endsWith(".ogg") || selectedValue.endsWith(".wav") || selectedValue.endsWith(".mkv") || selectedValue.endsWith(".mov")) {

                Intent movie = new Intent();
                movie.setAction(android.content.Intent.ACTION_VIEW);

                //set Data and type
                movie.setDataAndType(Uri.fromFile(file), "video/*");

                //Start activity
                startActivity(movie);


            }else if(selectedValue.endsWith(".pdf")){

                Intent pdf = new Intent();
                pdf.setAction(android.content.Intent.ACTION_VIEW);

                //set Data and type
                pdf.setDataAndType(Uri.fromFile(file), "application/pdf");
                // When no installed app handles application/pdf, the ActivityNotFoundException is
                // caught and a toast tells the user.
                try{
                    //Now we need to start a new Activity with the above Intent
                    startActivity(pdf);
                } catch(ActivityNotFoundException e){
                    //No app found to open the pdf, tell the user
                    Toast.makeText(this,"Sorry, couldn't find a pdf viewer",Toast.LENGTH_SHORT).show();
                }

            } else if (selectedValue.endsWith(".apk")) {
                Intent apk = new Intent();
                apk.setAction(android.content.Intent.ACTION_VIEW);

                //set Data and type
                apk.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");

                //Start activity
                startActivity(apk);
            }else if(selectedValue.endsWith(".html")){

                Intent html = new Intent();
                html.setAction(android.content.Intent.ACTION_VIEW);

                //set Data and type
                html.setDataAndType(Uri.fromFile(file), "text/html");
                try{
                    //Now we need to start a new Activity with the above Intent
                    startActivity(html);
                } catch (ActivityNotFoundException e){
                    //No app found to open the HTML, tell the user
                    Toast.makeText(this,"Sorry, couldn't find a HTML viewer",Toast.LENGTH_SHORT).show();
                }
            }
            else if(selectedValue.endsWith(".txt")){

                Intent txt = new Intent();
                txt.setAction(android.content.Intent.ACTION_VIEW);

                //set Data and type
                txt.setDataAndType(Uri.fromFile(file), "text/plain");
                try{
                    //Now we need to start a new Activity with the above Intent
                    startActivity(txt);
                } catch (ActivityNotFoundException e){
                    // setType would drop the file, so the retry sets both again
                    txt.setDataAndType(Uri.fromFile(file), "text/*");
                    try{
                        startActivity(txt);
                    } catch (ActivityNotFoundException e2){
                        Toast.makeText(this,"Sorry, couldn't find anything to open "+file.getName(),Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                //Unknown type: try opening it as plain text
                Intent other = new Intent();
                other.setAction(android.content.Intent.ACTION_VIEW);

                //set Data and type
                other.setDataAndType(Uri.fromFile(file), "text/plain");
                try{
                    //Now we need to start a new Activity with the above Intent
                    startActivity(other);
                } catch (ActivityNotFoundException e){
                    //Okay, that didn't work for some reason
                    Toast.makeText(this,"Sorry, couldn't find anything to open "+file.getName(),Toast.LENGTH_SHORT).show();
                }
            }
        }else {
            // The file is not stored locally yet, so its position is handed to the download
            // confirmation.
            ShowDialog(position);
        }


    }


    /**
     * Asks before downloading. The position is final so the Yes listener can still pass it on when
     * it runs later.
     */
    public void ShowDialog(final int position) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                this);
        // set title
        alertDialogBuilder.setTitle("Download");

        // set dialog message
        alertDialogBuilder.setMessage("Download File : "+fileList.get(position));

        // set positive button: Yes message
        alertDialogBuilder.setPositiveButton("yes",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Toast.makeText(getApplication(), "Downloading Started...", Toast.LENGTH_SHORT).show();

                // The index is sent as a String because the task's parameter type is String;
                // doInBackground parses it back with Integer.parseInt.
                new DownloadServerFile().execute(String.valueOf(position));
            }
        });
        // set negative button: No message
        alertDialogBuilder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                // No does nothing beyond the dialog's own dismissal when the button is pressed.
                public void onClick(DialogInterface dialog, int id) {
                }
            });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();

    }
    /**
     * Shown by DownloadServerFile for the 'FNFException' status. DownloadFile returns that status
     * for any IOException: creating the local file, the FTP connection or transfer, or resolving
     * canonical paths.
     */
    public void ShowExceptionDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                this);
        // set title
        alertDialogBuilder.setTitle("Download Error");

        // set dialog message
        alertDialogBuilder.setMessage("Directory Doesn't Exist!! Please Check SD Card Directory.");

        // set negative button: OK message
        alertDialogBuilder.setNegativeButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();

    }
    /**
     * Runs on the DownloadServerFile worker thread and returns one of three statuses. It returns
     * 'Success' when retrieveFile reports a full transfer, 'FNFException' on an IOException, and
     * 'Failed' otherwise, including when the name resolves outside its subfolder.
     */
    public String DownloadFile(int position){
        String result = "Failed";
        String fileName = fileList.get(position);

        // Chooses the local subfolder by extension. CountSDFiles collects the same video suffixes,
        // so a downloaded video opens on the next tap.
        if(fileName.endsWith(".jpg") || fileName.endsWith(".JPG") || fileName.endsWith(".jpeg") || fileName.endsWith(".JPEG") || fileName.endsWith(".png") || fileName.endsWith(".PNG")){
            folder_main = "Pictures";

        }else if(fileName.endsWith(".mp3")){
            folder_main = "Music";

        }else if(fileName.endsWith(".mp4") || fileName.endsWith(".3gp") || fileName.endsWith(".wmv") || fileName.endsWith(".mkv") || fileName.endsWith(".mov")){
            folder_main = "Video";

        }else if(fileName.endsWith(".txt") || fileName.endsWith(".word") || fileName.endsWith(".excel") || fileName.endsWith(".xlsx") || fileName.endsWith(".html") || fileName.endsWith(".pdf") || fileName.endsWith(".ppt") || fileName.endsWith(".vcf")){
            folder_main = "Documents";

        }else if(fileName.endsWith(".apk")){
            folder_main = "Apks";

        }else if(fileName.endsWith(".zip") || fileName.endsWith(".rar")){
            folder_main = "Archives";

        }else{
            folder_main = "Others";
        }
        // The base directory comes from MainActivity's SDCard preference, and the subfolder is
        // created on demand. If the folder still cannot be created, FileOutputStream throws later
        // and the call returns 'FNFException'.
        String SDLOCATION = MainActivity.sdPreferences.getString("SDCard", "");
        File folder = new File(SDLOCATION, folder_main);

        if (!folder.exists()) {
            folder.mkdirs();
        }

        // The server-side name becomes the local file name, so it is checked against the folder
        // before any file is opened or any connection is made.
        File yourFile = new File(folder, fileList.get(position));
        try {
            // For example, a name of '../x.jpg' resolves to the base directory itself, outside
            // Pictures, so the method returns 'Failed' without contacting the server.
            if (!isInsideFolder(folder, yourFile)) {
                return result;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "FNFException";
        }
        // The client connects, logs in, and sets binary type and passive mode before retrieveFile.
        // Binary type copies bytes unchanged for media and archives, and passive mode has the
        // client open the data connection to the server.
        FTPClient ftpClient = new FTPClient();
        try {
            ftpClient.connect(Fragment_Server.server);
            Log.d("LOG_TAG", "Connected. Reply: " + ftpClient.getReplyString());

            ftpClient.login(Fragment_Server.user, Fragment_Server.password);
            Log.d("LOG_TAG", "Logged in");
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            Log.d("LOG_TAG", "Downloading");
            ftpClient.enterLocalPassiveMode();

            // success starts out false, so an exception from the stream or the transfer also leads
            // to the cleanup in finally.
            OutputStream outputStream = null;
            boolean success = false;
            try {
                outputStream = new BufferedOutputStream(new FileOutputStream(yourFile));
                Log.d("LOG_TAG", "File Path : "+filePath.get(position));
                success = ftpClient.retrieveFile(filePath.get(position), outputStream);
                if(success){
                    result = "Success";
                    Log.d("LOG_TAG",result);
                }

            } finally {
                // Closing flushes the BufferedOutputStream, so after a success the last buffered
                // bytes are in the file before the rescan reads the folder.
                if (outputStream != null) {
                    outputStream.close();
                }
                // A failed transfer leaves no empty or partial file for a later scan to list.
                if (!success) {
                    yourFile.delete();
                }
            }
            // Logout runs only when no IOException has been thrown. The disconnect in the outer
            // finally runs in every case, and its own failure is only logged, leaving result
            // unchanged.
            ftpClient.logout();
        }catch(IOException e) {
            e.printStackTrace();
            result = "FNFException";
        }finally {
            try {
                ftpClient.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Compares canonical paths, which resolve '..' and symbolic links. The separator is appended
     * so that a sibling folder sharing the prefix fails: with base '/sd/Music', the path
     * '/sd/Music2/a.mp3' does not start with '/sd/Music/'. The folder itself also fails, because
     * its path lacks the trailing separator.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Walks the directory tree depth-first on the SDFile_Founder worker thread. Each new file
     * whose suffix falls in one of six groups is added to sdFileName and sdFilePath, and to the
     * matching MainActivity name list, path list and counter.
     */
    public void CountSDFiles(File file) {

        // listFiles gives null when the path is not a readable directory, and the call then ends
        // without changes.
        File[] list = file.listFiles();

        // Files are sorted into groups by suffix. A directory whose name starts with '.' or
        // 'Android' is not entered; any other directory is searched recursively.
        if (list != null)
            for (File f : list) {
                if (f.isFile()) {// a file was found; it is not a folder
                    String name = f.getName();

                    // Do whatever we want with the file here
                    if (!sdFileName.contains(name) && !sdFilePath.contains(f.getAbsolutePath())) {
                        // These suffix groups match DownloadFile's choice of folder, except that
                        // files it stores under Others are never added here. Image suffixes accept
                        // upper case, while the other groups accept only lower case.
                        if (name.endsWith(".jpg") || name.endsWith(".png") || name.endsWith(".jpeg") || name.endsWith(".JPG") || name.endsWith(".PNG") || name.endsWith(".JPEG")) {
                            sdFileName.add(name);
                            sdFilePath.add(f.getAbsolutePath());
                            MainActivity.IMAGE.add(name);
                            MainActivity.IMAGE_PATH.add(f.getAbsolutePath());
                            MainActivity.imageFile += 1;

                        } else if (name.endsWith(".mp3")) {
                            sdFileName.add(name);
                            sdFilePath.add(f.getAbsolutePath());
                            MainActivity.MP3.add(name);
                            MainActivity.MP3_PATH.add(f.getAbsolutePath());
                            MainActivity.audioFile += 1;
                        } else if (name.endsWith(".mp4") || name.endsWith(".wmv") || name.endsWith(".3gp") || name.endsWith(".mkv") || name.endsWith(".mov")) {
                            sdFileName.add(name);
                            sdFilePath.add(f.getAbsolutePath());
                            MainActivity.VIDEO.add(name);
                            MainActivity.VIDEO_PATH.add(f.getAbsolutePath());
                            MainActivity.videoFile += 1;
                        } else if (name.endsWith(".txt") || name.endsWith(".word") || name.endsWith(".excel") || name.endsWith(".xlsx") || name.endsWith(".html") || name.endsWith(".pdf") || name.endsWith(".ppt") || name.endsWith(".vcf")) {
                            sdFileName.add(name);
                            sdFilePath.add(f.getAbsolutePath());
                            MainActivity.FILES.add(name);
                            MainActivity.FILES_PATH.add(f.getAbsolutePath());
                            MainActivity.docFile += 1;
                        } else if (name.endsWith(".zip") || name.endsWith(".rar")) {
                            sdFileName.add(name);
                            sdFilePath.add(f.getAbsolutePath());
                            MainActivity.ARCHIVE.add(name);
                            MainActivity.ARCHIVE_PATH.add(f.getAbsolutePath());
                            MainActivity.archiveFile += 1;
                        } else if (name.endsWith(".apk")) {
                            sdFileName.add(name);
                            sdFilePath.add(f.getAbsolutePath());
                            MainActivity.APK.add(name);
                            MainActivity.APK_PATH.add(f.getAbsolutePath());
                            MainActivity.apkFile += 1;
                        }
                    }
                } else if (!f.getName().startsWith(".") && !f.getName().startsWith("Android"))
                    // you might want to search hidden folders too. then you will simply need to remove this condition
                    CountSDFiles(f);
            }
        else return;
    }


    /**
     * Runs DownloadFile off the UI thread and reports its status on the UI thread; a success also
     * starts SDFile_Founder so the new file is indexed.
     */
    private class DownloadServerFile extends AsyncTask<String, Void,String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {

            return DownloadFile(Integer.parseInt(params[0]));
        }

        @Override
        protected void onPostExecute(String result) {

            // Statuses are compared as exact strings, so any other value, such as 'Failed', only
            // produces a toast.
            if(result.equals("FNFException")){
                ShowExceptionDialog();
            }else if(result.equals("Success")){
                Toast.makeText(getApplication(), "File Download "+result, Toast.LENGTH_SHORT).show();
                // This task starts only after DownloadFile has set folder_main, which is the
                // folder it rescans.
                new SDFile_Founder().execute();
            }else{
                Toast.makeText(getApplication(), "File Download "+result, Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }

    /**
     * Rescans the subfolder of the latest download in the background. It returns null and its UI
     * callbacks are empty, so its only effect is the lists updated by CountSDFiles.
     */
    private class SDFile_Founder extends AsyncTask<String, Void,String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {

            String SDLOCATION = MainActivity.sdPreferences.getString("SDCard", "");
            // folder_main is read when the task runs, so it names the subfolder chosen by the
            // latest DownloadFile call.
            File f = new File(SDLOCATION,folder_main);
            CountSDFiles(f);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }

}
