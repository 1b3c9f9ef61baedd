/*
 * Shows a three-column grid of files listed on an FTP server, using parallel lists passed in the
 * launching Intent together with local file names and paths. Tapping a tile whose name appears in
 * the local list opens that local copy in an image viewer; any other tile asks for confirmation
 * and starts a background download. DownloadFile picks a Pictures or Others subfolder under the
 * saved SD location, fetches the remote path over FTP and returns a status string. On success a
 * second background task rescans that subfolder and appends new image names and paths to this
 * activity's lists and to MainActivity's shared image lists and counter.
 */
package belratra.fouraxiz.com.fileexplorer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class Server_ImageGrid extends Activity {
    /**
     * fileList, filePath and fileSize are parallel lists indexed by grid position; sdFileName and
     * sdFilePath are parallel lists looked up by file name.
     */
    ArrayList<String> fileList, filePath, fileSize, sdFileName, sdFilePath, sdFileSize;
    private ProgressDialog dialog;

    /**
     * Written by DownloadFile and later read by SDFile_Founder, so the rescan covers the folder
     * chosen by the most recent download.
     */
    public String folder_main;
    String title;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid);

        getActionBar().setDisplayHomeAsUpEnabled(true);

        fileList = new ArrayList<String>();
        filePath = new ArrayList<String>();
        fileSize = new ArrayList<String>();
        sdFileName = new ArrayList<String>();
        sdFilePath = new ArrayList<String>();
        sdFileSize = new ArrayList<String>();

        folder_main = "";

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        setTitle(title);

        // The Intent's lists replace the empty ones made above, and all three must share one
        // order, because a single grid position indexes each of them.
        fileList = intent.getStringArrayListExtra("file_list");
        filePath = intent.getStringArrayListExtra("file_path");
        fileSize = intent.getStringArrayListExtra("file_size");

        sdFileName = intent.getStringArrayListExtra("sd_file_list");
        sdFilePath = intent.getStringArrayListExtra("sd_file_path");

        final GridView gridview = (GridView) findViewById(R.id.grid_view);

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        Log.i("Tag", "Height : " + height + " Width : " + width);

        // The screen width is split evenly across the three columns, so a 1080 px wide display
        // gives 360 px columns.
        int w = width / 3;

        gridview.setNumColumns(3);

        gridview.setColumnWidth(w);
        gridview.setAdapter(new Server_ImageAdapter(this, fileList, filePath, fileSize, sdFileName, sdFilePath));

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View v, final int position, long id) {
                // The extension test below uses this adapter item, while the local lookup uses
                // fileList, so a locally matched file that is not an image does nothing when
                // tapped.
                String selectedValue = (String) parent.getAdapter().getItem(position);

                // The match is on the bare file name only, so a local file with the same name
                // counts as already downloaded, whatever folder it sits in.
                if (sdFileName.contains(fileList.get(position))) {
                    // Open The file
                    Log.i("File : ", fileList.get(position));
                    // indexOf returns the first match, and the path at that same index in
                    // sdFilePath is opened.
                    int ind = sdFileName.indexOf(fileList.get(position));
                    File file = new File(sdFilePath.get(ind));
                    Log.i("FilePath : ", sdFilePath.get(ind));

                    // The test is case-sensitive and covers only all-lowercase or all-uppercase
                    // endings, so a name ending in ".Jpg" opens nothing.
                    if (selectedValue.endsWith(".jpeg") || selectedValue.endsWith(".jpg") || selectedValue.endsWith(".png") || selectedValue.endsWith(".JPEG") || selectedValue.endsWith(".JPG") || selectedValue.endsWith(".PNG")) {
                        Intent picIntent = new Intent();
                        picIntent.setAction(Intent.ACTION_VIEW);
                        picIntent.setDataAndType(Uri.fromFile(file), "image/*");
                        startActivity(picIntent);
                    }

                } else {
                    // Start Downloading Process
                    ShowDialog(position);
                }
            }
        });
    }

    /**
     * The action bar's up arrow closes this screen instead of navigating to a parent.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The position travels to the task as a string, because DownloadServerFile takes String
     * parameters, and is parsed back to an int in doInBackground.
     */
    public void ShowDialog(final int posi) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Server_ImageGrid.this);

        // set title
        alertDialogBuilder.setTitle("Download");

        // set dialog message
        alertDialogBuilder
                .setMessage("Download File : " + fileList.get(posi))
                .setPositiveButton("yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Toast.makeText(getApplication(), "Downloading Started...", Toast.LENGTH_SHORT).show();
                        // A fresh task is built on each confirmation, since an AsyncTask instance
                        // can be executed only once.
                        new DownloadServerFile().execute("" + posi);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Shown for the "FNFException" status, which DownloadFile returns for any IOException,
     * including connection and login failures, not just a missing directory.
     */
    public void ShowExceptionDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Server_ImageGrid.this);

        // set title
        alertDialogBuilder.setTitle("Download Error");

        // set dialog message
        alertDialogBuilder
                .setMessage("Directory Doesn't Exist!! Please Check SD Card Directory.")
                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Runs on the background thread and returns "Success", "Failed" (path check rejected or server
     * refused the file) or "FNFException" (an IOException was thrown); it also sets folder_main
     * for the later rescan.
     */
    public String DownloadFile(int position) {
        String result = "Failed";

        // For example "photo.PNG" goes to Pictures and "notes.txt" to Others.
        if (fileList.get(position).endsWith(".jpg") || fileList.get(position).endsWith(".JPG") || fileList.get(position).endsWith(".jpeg") || fileList.get(position).endsWith(".JPEG") || fileList.get(position).endsWith(".png") || fileList.get(position).endsWith(".PNG")) {
            folder_main = "Pictures";
        } else {
            folder_main = "Others";
        }

        // The SD root comes from the preferences object held statically by MainActivity.
        String SDLOCATION = MainActivity.sdPreferences.getString("SDCard", "");
        File fol = new File(SDLOCATION, folder_main);

        // The result of mkdirs is not checked; if the folder still cannot be made, opening the
        // output stream throws and the status becomes "FNFException".
        if (!fol.exists()) {
            fol.mkdirs();
        }

        File downloadFile = new File(fol, fileList.get(position));
        // Rejects names such as "../x.jpg" that resolve outside the chosen folder, returning
        // "Failed" before any network work.
        if (!isInsideFolder(fol, downloadFile)) {
            return result;
        }
        FTPClient ftp = new FTPClient();

        try {
            // connect to the FTP server
            ftp.connect(Fragment_Server.server);
            Log.d("LOG_TAG", "Connected. Reply: " + ftp.getReplyString());

            // log in with the configured credentials
            ftp.login(Fragment_Server.user, Fragment_Server.password);
            Log.d("LOG_TAG", "Logged in");
            // Binary mode stops image bytes from being altered by ASCII line-ending conversion; it
            // is set after login so it applies to this session.
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            Log.d("LOG_TAG", "Downloading");
            // Passive mode has the client open the data connection to the server.
            ftp.enterLocalPassiveMode();

            OutputStream outputStream = null;
            boolean success = false;
            try {
                outputStream = new BufferedOutputStream(new FileOutputStream(downloadFile));
                Log.d("LOG_TAG", "File Path : " + filePath.get(position));
                // retrieveFile returns false instead of throwing when the server refuses the
                // transfer, which leaves result as "Failed".
                success = ftp.retrieveFile(filePath.get(position), outputStream);
                if (success) {
                    result = "Success";
                    Log.d("LOG_TAG", result);
                }
            } finally {
                if (outputStream != null) {
                    outputStream.close();
                }
                // A failed transfer leaves no empty or partial file for a later scan to list.
                if (!success) {
                    downloadFile.delete();
                }
            }

            // log out and disconnect from the server
            ftp.logout();
        } catch (IOException e) {
            e.printStackTrace();
            // Any IOException from connecting, logging in, opening the local file or transferring
            // ends up here.
            result = "FNFException";
        } finally {
            try {
                // Runs whether or not the connection succeeded, so the socket is released on every
                // path.
                ftp.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Canonical paths resolve ".." and symbolic links; for example base /sd/Pictures accepts
     * /sd/Pictures/a.jpg but rejects /sd/PicturesX/a.jpg, thanks to the appended separator.
     */
    private static boolean isInsideFolder(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    // Find Files As AsyncTask
    private class SDFile_Founder extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... path) {
            // Scans only the subfolder named by folder_main, as set by the last DownloadFile call.
            String SDLOCATION = MainActivity.sdPreferences.getString("SDCard", "");
            File fol = new File(SDLOCATION, folder_main);

            CountSDFiles(fol);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Walks the folder recursively, skipping directories whose names start with "." or "Android",
     * and records each image file not already known.
     */
    public void CountSDFiles(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File currentFile : files) {
                if (currentFile.isFile()) {
                    String filename = currentFile.getName();

                    // A file is skipped if either its name or its absolute path is already listed,
                    // so a same-named image in another folder is never added.
                    if (!sdFileName.contains(filename) && !sdFilePath.contains(currentFile.getAbsolutePath())) {
                        if (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg") || filename.endsWith(".JPG") || filename.endsWith(".PNG") || filename.endsWith(".JPEG")) {
                            sdFileName.add(filename);
                            sdFilePath.add(currentFile.getAbsolutePath());
                            MainActivity.IMAGE.add(filename);
                            MainActivity.IMAGE_PATH.add(currentFile.getAbsolutePath());
                            // The counter rises once per image appended to IMAGE and IMAGE_PATH,
                            // keeping it equal to the number of entries this scan added.
                            MainActivity.imageFile++;
                        }
                    }
                } else if (!currentFile.getName().startsWith(".") && !currentFile.getName().startsWith("Android")) {
                    CountSDFiles(currentFile);
                }
            }
        }
    }

    // Download Server File As AsyncTask
    private class DownloadServerFile extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... path) {
            return DownloadFile(Integer.parseInt(path[0]));
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread and turns the status string into a dialog or a toast.
            if (result.equals("FNFException")) {
                ShowExceptionDialog();
            } else if (result.equals("Success")) {
                Toast.makeText(getApplication(), "File Download " + result, Toast.LENGTH_SHORT).show();
                // The rescan adds the new file to sdFileName, so tapping the same tile later opens
                // the local copy instead of offering another download.
                new SDFile_Founder().execute();
            } else {
                Toast.makeText(getApplication(), "File Download " + result, Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

}
