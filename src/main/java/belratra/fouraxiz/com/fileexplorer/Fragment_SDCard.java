/*
 * Shows tiles with counts of local pictures, videos, music, documents, archives, APKs and
 * installed non-system apps, along with a menu spinner and a language spinner. onCreateView reads
 * a root directory from the "SDCard" preference; if none is saved it asks with a
 * DirectoryChooserDialog, and then calls InitView. InitView writes the labels, fills the app list,
 * and starts SDFile_Founder, which resets MainActivity's static lists and counters, walks the tree
 * in the background, and refreshes the labels at the end. Tile clicks hand those same static lists
 * to SD_ImageGrid or FileActivity, so every category's results live in MainActivity rather than
 * here.
 */
package belratra.fouraxiz.com.fileexplorer;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

public class Fragment_SDCard extends Fragment {

    public ArrayList<String> IMAGE;
    public ArrayList<String> IMAGE_PATH;
    public ArrayList<String> FILES;
    public ArrayList<String> FILES_PATH;
    public ArrayList<String> MP3;
    public ArrayList<String> MP3_PATH;
    public ArrayList<String> VIDEO;
    public ArrayList<String> VIDEO_PATH;

    /**
     * Set by SDFile_Founder in onPreExecute and dismissed in onPostExecute; null until the first
     * scan starts, which is why the dismiss is guarded.
     */
    private ProgressDialog dialog;
    public int imageFile = 0;
    public int videoFile = 0;
    public int audioFile = 0;
    public int docFile = 0;
    /**
     * Root of the scan, read from the "SDCard" preference with an empty default; the empty string
     * means no directory was chosen yet, which makes onCreateView open the chooser instead of
     * scanning.
     */
    public String SDLOCATION;
    /**
     * Filled by ListFiles with "name; size kb" strings for each plain file on the FTP server; it
     * is created afresh in onCreateView, so ListFiles needs the view to have been created first.
     */
    ArrayList<String> fileName;
    ArrayList<String> fileDirName;

    int flag;
    /**
     * Static so that the static LoadInfo can reach them without an instance; they hold the views
     * of the most recently created layout and stay null until onCreateView has run.
     */
    static TextView categoryImageText, categoryVideoText, categoryAudioText,
            categoryDocText, categoryArchiveText, categoryApkText,
            categoryAppText;
    /**
     * Copied from MainActivity at construction and replaced when a directory is picked from the
     * menu spinner; the scan itself reads SDLOCATION, not this field.
     */
    public File SD_LOCATION;
    /**
     * Copied from MainActivity.m_chosenDir once, when this class is first loaded; later writes to
     * either field are not carried across.
     */
    public static String m_chosenDir = MainActivity.m_chosenDir;
    LinearLayout categoryImage, categoryVideo, categoryAudio, categoryDoc,
            categoryArchive, categoryApk, categoryApp, categoryFav;
    TextView tvImage, tvVideo, tvAudio;
    private Spinner spinner;
    private Spinner spinnerLanguage;
    ArrayAdapter<String> dataAdapter;
    ArrayAdapter<String> languageAdapter;
    public static int lanval;
    /**
     * categories feeds the menu spinner and languageUtils the tab and tile labels; setText reads
     * languageUtils at indexes 0 to 8, so each language array needs at least nine entries.
     */
    String[] categories, languageList, languageUtils, customlanguageList;

    /**
     * Reads MainActivity.SD_LOCATION when the fragment is built, so a later change there is not
     * seen unless the chosen-directory callback replaces this copy.
     */
    public Fragment_SDCard() {
        SD_LOCATION = MainActivity.SD_LOCATION;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without attaching, as onCreateView requires; the container adds the returned
        // view itself.
        View rootView = inflater.inflate(R.layout.fragment_sdcard, container,
                false);
        // English is the default until the language spinner reports a choice, which reloads both
        // arrays and rewrites the labels.
        languageUtils = getResources().getStringArray(R.array.English);
        categories = getResources().getStringArray(R.array.LanEnglish);

        // The spinner must be found before setDataAdapter, which sets its adapter.
        spinner = (Spinner) rootView.findViewById(R.id.spinner);
        setDataAdapter();
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // Position 0 also arrives when the spinner first lays out and after setDataAdapter
                // installs a new adapter, which resets the selection to the first item, so this
                // branch must stay inert.
                if (position == 0) {
                    // The first item is only a header, nothing to do
                } else if (position == 2) {
                    // When third item is selected, open the FTP server info screen
                    Intent i = new Intent(getActivity(), ServerInfo.class);
                    startActivity(i);

                } else if (position == 1) {
                    // Picks a new root, stores it in the static field and the preference, then
                    // starts MainActivity again and finishes the current one, so the whole screen
                    // and its scan are rebuilt from the saved path.
                    DirectoryChooserDialog directoryChooserDialog = new DirectoryChooserDialog(
                            getActivity(),
                            new DirectoryChooserDialog.ChosenDirectoryListener() {
                                @Override
                                public void onChosenDir(String chosenDir) {
                                    Fragment_SDCard.m_chosenDir = chosenDir;
                                    // commit writes synchronously, so the preference already holds
                                    // the new path when the new activity's fragment reads it.
                                    MainActivity.sdPreferences.edit().putString("SDCard", chosenDir).commit();

                                    SD_LOCATION = new File(
                                            Fragment_SDCard.m_chosenDir);

                                    Intent intent = new Intent(getActivity(),
                                            MainActivity.class);
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            });
                    directoryChooserDialog
                            .setNewFolderEnabled(MainActivity.m_newFolderEnabled);
                    directoryChooserDialog
                            .chooseDirectory(Fragment_SDCard.m_chosenDir);

                } else if (position == 3) {
                    // The last menu item closes the host activity.
                    getActivity().finish();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerLanguage = (Spinner) rootView.findViewById(R.id.spinnerLanguage);

        languageList = getResources().getStringArray(R.array.languageList_eng);

        // The language list stays English in the adapter even after Chinese is selected, because
        // this adapter keeps the array it was built with.
        languageAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, languageList);
        languageAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerLanguage.setAdapter(languageAdapter);

        spinnerLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Position 0 selects English and 1 selects Chinese. Any other position keeps the
                // current arrays but still refreshes the texts and the main spinner.
                // Kept static so the chosen language index outlives this fragment instance.
                lanval = position;
                if (position == 0) {
                    languageList = languageList;
                    languageUtils = getResources().getStringArray(
                            R.array.English);
                    categories = getResources().getStringArray(
                            R.array.LanEnglish);
                } else if (position == 1) {
                    languageList = getResources().getStringArray(
                            R.array.languageList_chin);
                    languageUtils = getResources().getStringArray(
                            R.array.Chinese);
                    categories = getResources().getStringArray(
                            R.array.LanChinese);
                }
                // setText runs before the menu spinner is rebuilt so the tabs and tiles switch
                // language together with the menu.
                setText();
                // A new adapter is needed because the old one still holds the previous categories
                // array; replacing the field alone would not change the menu.
                setDataAdapter();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        flag = 0;
        getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);

        // Created on each view creation, so ListFiles starts from empty lists for this view.
        fileName = new ArrayList<String>();
        fileDirName = new ArrayList<String>();

        // All tile views are looked up before the directory check, since InitView, which may run
        // later from the chooser callback, sets their text and click listeners.
        categoryImage = (LinearLayout) rootView
                .findViewById(R.id.category_image);
        categoryVideo = (LinearLayout) rootView
                .findViewById(R.id.category_video);
        categoryAudio = (LinearLayout) rootView
                .findViewById(R.id.category_audio);
        categoryDoc = (LinearLayout) rootView.findViewById(R.id.category_doc);
        categoryArchive = (LinearLayout) rootView.findViewById(R.id.category_arc);
        categoryApk = (LinearLayout) rootView.findViewById(R.id.category_apk);
        categoryApp = (LinearLayout) rootView.findViewById(R.id.category_app);
        categoryFav = (LinearLayout) rootView.findViewById(R.id.category_fav);


        categoryImageText = (TextView) rootView
                .findViewById(R.id.category_image_text);
        categoryVideoText = (TextView) rootView
                .findViewById(R.id.category_video_text);
        categoryAudioText = (TextView) rootView
                .findViewById(R.id.category_audio_text);
        categoryDocText = (TextView) rootView
                .findViewById(R.id.category_doc_text);
        categoryArchiveText = (TextView) rootView
                .findViewById(R.id.category_arc_text);
        categoryApkText = (TextView) rootView
                .findViewById(R.id.category_apk_text);
        categoryAppText = (TextView) rootView
                .findViewById(R.id.category_app_text);

        SDLOCATION = MainActivity.sdPreferences.getString("SDCard", "");

        // With no saved directory, InitView runs only from the chooser callback, so until a
        // directory is picked the tiles keep their layout text and have no click listeners.
        if (SDLOCATION.equals("")) {
            DirectoryChooserDialog directoryChooserDialog = new DirectoryChooserDialog(
                    getActivity(),
                    new DirectoryChooserDialog.ChosenDirectoryListener() {
                        @Override
                        public void onChosenDir(String chosenDir) {
                            // Unlike the menu chooser, this one stores into
                            // MainActivity.m_chosenDir and scans in place without restarting the
                            // activity.
                            MainActivity.m_chosenDir = chosenDir;
                            MainActivity.sdPreferences.edit().putString("SDCard", chosenDir).commit();
                            SDLOCATION = MainActivity.m_chosenDir;
                            InitView();
                        }
                    });
            directoryChooserDialog
                    .setNewFolderEnabled(MainActivity.m_newFolderEnabled);
            directoryChooserDialog
                    .chooseDirectory(MainActivity.m_chosenDir);

        } else {
            InitView();
        }

        return rootView;
    }

    private void setLanguageAdapter() {



    }

    /**
     * Rebuilds the menu spinner's adapter from the current categories array; call it after
     * categories changes and only once spinner has been assigned.
     */
    private void setDataAdapter() {
        // Create adapter for spinner

        dataAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, categories);

        // Select layout file to display spinner options

        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);

    }

    /**
     * Sets both tab titles from indexes 0 and 1, then each tile to its localized name, a new line
     * and the count from MainActivity; for example, with imageFile at 12 the picture tile reads
     * its name, a new line, then " (12)". MainActivity.Tab1 and Tab2 must already exist when this
     * runs.
     */
    private void setText() {
        MainActivity.Tab1.setText(languageUtils[0]);
        MainActivity.Tab2.setText(languageUtils[1]);
        categoryImageText.setText(languageUtils[2] + "\n ("
                + MainActivity.imageFile + ")");
        categoryVideoText.setText(languageUtils[3] + "\n ("
                + MainActivity.videoFile + ")");
        categoryAudioText.setText(languageUtils[4] + "\n ("
                + MainActivity.audioFile + ")");
        categoryDocText.setText(languageUtils[5] + "\n ("
                + MainActivity.docFile + ")");
        categoryArchiveText.setText(languageUtils[6] + "\n ("
                + MainActivity.archiveFile + ")");
        categoryApkText.setText(languageUtils[7] + "("
                + MainActivity.apkFile + ")");
        categoryAppText.setText(languageUtils[8] + "\n ("
                + MainActivity.appFile + ")");
    }

    /**
     * Runs once a root directory is known. setText shows whatever counts MainActivity holds now,
     * GetInstalledApp fills the app list synchronously on the UI thread, and the file scan then
     * runs in the background, so the file counts settle only when SDFile_Founder finishes.
     */
    private void InitView() {

        setText();
        GetInstalledApp();

        // A new task is needed for each scan, since an AsyncTask instance can be executed only
        // once; its onPreExecute clears the lists before the walk fills them.
        new SDFile_Founder().execute(SDLOCATION);

        // Each category opens a new view with that category's file list
        categoryImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The lists are read when the tile is tapped, so a tap before the scan ends passes
                // the entries found so far.
                Intent i = new Intent(getActivity(), SD_ImageGrid.class);
                i.putExtra("title", "Pictures \n (" + MainActivity.imageFile
                        + ")");
                i.putStringArrayListExtra("file_list", MainActivity.IMAGE);
                i.putStringArrayListExtra("file_path", MainActivity.IMAGE_PATH);
                // Only the picture tile also passes dir_bank.
                i.putStringArrayListExtra("dir_bank", MainActivity.DIR_BANK);
                i.putExtra("fileType", "images");
                startActivity(i);
            }
        });

        categoryVideo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), SD_ImageGrid.class);
                i.putExtra("title", "Videos \n (" + MainActivity.videoFile
                        + ")");
                i.putStringArrayListExtra("file_list", MainActivity.VIDEO);
                i.putStringArrayListExtra("file_path", MainActivity.VIDEO_PATH);
                i.putExtra("fileType", "video");
                startActivity(i);
            }
        });
        categoryAudio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), SD_ImageGrid.class);
                i.putExtra("title", "Music \n (" + MainActivity.audioFile + ")");
                i.putStringArrayListExtra("file_list", MainActivity.MP3);
                i.putStringArrayListExtra("file_path", MainActivity.MP3_PATH);
                i.putExtra("fileType", "audio");
                startActivity(i);

            }
        });


        categoryDoc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), SD_ImageGrid.class);
                i.putExtra("title",
                        "Documents \n (" + MainActivity.docFile + ")");
                i.putStringArrayListExtra("file_list", MainActivity.FILES);
                i.putStringArrayListExtra("file_path", MainActivity.FILES_PATH);
                i.putExtra("fileType", "doc");
                startActivity(i);
            }
        });

        categoryArchive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), SD_ImageGrid.class);
                i.putExtra("title",
                        "Archives \n (" + MainActivity.archiveFile + ")");
                i.putStringArrayListExtra("file_list", MainActivity.ARCHIVE);
                i.putStringArrayListExtra("file_path", MainActivity.ARCHIVE_PATH);
                i.putExtra("fileType", "Archives");
                startActivity(i);
            }
        });

        categoryApk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), SD_ImageGrid.class);
                i.putExtra("title", "Apks \n (" + MainActivity.apkFile + ")");
                i.putStringArrayListExtra("file_list", MainActivity.APK);
                i.putStringArrayListExtra("file_path", MainActivity.APK_PATH);
                i.putExtra("fileType", "apks");
                startActivity(i);
            }
        });

        categoryApp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Installed apps go to FileActivity rather than SD_ImageGrid, and file_path here
                // holds package names, since GetInstalledApp fills APP_PATH with them.
                Intent i = new Intent(getActivity(), FileActivity.class);
                i.putExtra("title",
                        "Installed Apps \n (" + MainActivity.appFile + ")");
                i.putStringArrayListExtra("file_list", MainActivity.APP);
                i.putStringArrayListExtra("file_path", MainActivity.APP_PATH);
                i.putExtra("fileType", "Installed Apps");
                startActivity(i);

            }
        });


    }

    /**
     * Puts the label and package name of each non-system app in MainActivity.APP and APP_PATH at
     * the same index, and counts them in appFile. The lists and the count start afresh on each
     * call, since the view is created again each time the tab is selected.
     */
    public void GetInstalledApp() {
        MainActivity.APP = new ArrayList<String>();
        MainActivity.APP_PATH = new ArrayList<String>();
        MainActivity.appFile = 0;
        PackageManager pm = getActivity().getPackageManager();
        List<ApplicationInfo> packages = pm
                .getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo packageInfo : packages) {
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                continue;    // it's a system app, not interested
            } else if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {

                String app = (String) pm.getApplicationLabel(packageInfo);
                Log.i("TAG", "Installed App :" + app);
                Log.i("TAG", "Installed package :" + packageInfo.packageName);

                // Label and package are added together, so index i in APP matches index i in
                // APP_PATH, and appFile ends equal to their size.
                MainActivity.APP.add(app);
                MainActivity.APP_PATH.add(packageInfo.packageName);
                MainActivity.appFile++;
            }
        }
    }

    /**
     * Queries MediaStore for images on external storage, sorted by bucket display name, and
     * appends each row's DATA column, the file path, to MainActivity.IMAGE_PATH while counting it
     * in imageFile. It does not clear anything first, so MainActivity.IMAGE_PATH must already
     * exist.
     */
    public static void getCameraImages(Context context) {

        String[] mProjection = {MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.DATA,};

        Cursor myCursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mProjection,
                null, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

        // moveToFirst is false when the query has no rows, which skips the loop; the cursor is
        // still closed below.
        if (myCursor.moveToFirst()) {

            // Get column index
            int bucketColumnIndex = myCursor
                    .getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);

            String bucketName;

            do {
                // Get the field values
                bucketName = myCursor.getString(bucketColumnIndex);
                MainActivity.imageFile++;
                MainActivity.IMAGE_PATH.add(bucketName);

            } while (myCursor.moveToNext());
        }

        myCursor.close();
    }

    /**
     * Walks fileDir depth first and, for each file whose name ends in a known suffix, appends the
     * name and absolute path to that category's pair of lists in MainActivity at the same index
     * and increases its counter. Called on the background thread by SDFile_Founder, it relies on
     * the lists that onPreExecute created.
     */
    public void CountSDFiles(File fileDir) {

        File[] files = fileDir.listFiles();
        // listFiles gives null when fileDir is not a directory or cannot be read; such a directory
        // then adds nothing.
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    String fileName = file.getName();
                    // Suffixes are compared exactly and tested in order; upper-case forms are
                    // listed only for images, so "a.JPG" counts as a picture while "song.MP3"
                    // matches no category.
                    if (fileName.endsWith(".jpg") || fileName.endsWith(".png")
                            || fileName.endsWith(".jpeg")
                            || fileName.endsWith(".JPG")
                            || fileName.endsWith(".PNG")
                            || fileName.endsWith(".JPEG")) {
                        MainActivity.IMAGE.add(fileName);
                        MainActivity.IMAGE_PATH.add(file.getAbsolutePath());
                        MainActivity.imageFile++;

                    } else if (fileName.endsWith(".mp3")) {
                        MainActivity.MP3.add(fileName);
                        MainActivity.MP3_PATH.add(file.getAbsolutePath());
                        MainActivity.audioFile++;

                    } else if (fileName.endsWith(".mp4")
                            || fileName.endsWith(".wmv")
                            || fileName.endsWith(".3gp")) {
                        MainActivity.VIDEO.add(fileName);
                        MainActivity.VIDEO_PATH.add(file.getAbsolutePath());
                        MainActivity.videoFile++;
                    } else if (fileName.endsWith(".txt")
                            || fileName.endsWith(".word")
                            || fileName.endsWith(".doc")
                            || fileName.endsWith(".docx")
                            || fileName.endsWith(".excel")
                            || fileName.endsWith(".xlsx")
                            || fileName.endsWith(".html")
                            || fileName.endsWith(".pdf")
                            || fileName.endsWith(".ppt")
                            || fileName.endsWith(".vcf")) {
                        MainActivity.FILES.add(fileName);
                        MainActivity.FILES_PATH.add(file.getAbsolutePath());
                        MainActivity.docFile++;

                    } else if (fileName.endsWith(".zip") || fileName.endsWith(".rar")) {
                        MainActivity.ARCHIVE.add(fileName);
                        MainActivity.ARCHIVE_PATH.add(file.getAbsolutePath());
                        MainActivity.archiveFile++;
                    } else if (fileName.endsWith(".apk")) {
                        MainActivity.APK.add(fileName);
                        MainActivity.APK_PATH.add(file.getAbsolutePath());
                        MainActivity.apkFile++;

                    }


                } else if (file.getName().startsWith(".")
                        || file.getName().startsWith("Android")) {
                    // Hidden and Android system folders are skipped
                } else
                    CountSDFiles(file);
            }
        }

    }

    /**
     * Rewrites the tile labels with fixed English names and the current counts; a
     * NullPointerException, such as when the text views are not found yet, is logged and stops the
     * update at the tile where it happened.
     */
    public void RefreshInfo() {

        try {
            categoryImageText.setText("Pictures" + "\n (" + MainActivity.imageFile
                    + ")");
            categoryVideoText.setText("Videos" + "\n ("
                    + MainActivity.videoFile + ")");
            categoryAudioText.setText("Music" + "\n ("
                    + MainActivity.audioFile + ")");
            categoryDocText.setText("Documents" + "\n (" + MainActivity.docFile
                    + ")");
            categoryArchiveText.setText("Archives" + "\n (" + MainActivity.archiveFile
                    + ")");
            categoryApkText.setText("Apks" + "\n (" + MainActivity.apkFile + ")");
            categoryAppText.setText("Installed Apps" + "\n (" + MainActivity.appFile
                    + ")");
        } catch (NullPointerException exp) {

            Log.i("TAG", "Error : " + exp.toString());
        }

    }

    /**
     * Writes the same labels as RefreshInfo, but as a static method it can be called without an
     * instance, working through the static text views of the last created layout.
     */
    public static void LoadInfo() {

        try {
            categoryImageText.setText("Pictures" + "\n (" + MainActivity.imageFile
                    + ")");
            categoryVideoText.setText("Videos" + "\n ("
                    + MainActivity.videoFile + ")");
            categoryAudioText.setText("Music" + "\n ("
                    + MainActivity.audioFile + ")");
            categoryDocText.setText("Documents" + "\n (" + MainActivity.docFile
                    + ")");
            categoryArchiveText.setText("Archives" + "\n (" + MainActivity.archiveFile
                    + ")");
            categoryApkText.setText("Apks" + "\n (" + MainActivity.apkFile + ")");
            categoryAppText.setText("Installed Apps" + "\n (" + MainActivity.appFile
                    + ")");
        } catch (NullPointerException exp) {

            Log.i("TAG", "Error : " + exp.toString());
        }

    }

    /**
     * Runs the scan in three steps: onPreExecute on the UI thread shows the dialog and resets all
     * file counts and lists, doInBackground walks the tree, and onPostExecute on the UI thread
     * dismisses the dialog and shows the final counts. The result is always null, since the
     * findings travel through MainActivity's static fields.
     */
    private class SDFile_Founder extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            // params[0] is the SDLOCATION string passed by InitView.
            File fileDir = new File(params[0]);
            CountSDFiles(fileDir);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            if (dialog != null) {
                dialog.dismiss();
            }
            RefreshInfo();
        }

        @Override
        protected void onPreExecute() {

            // Kept in the field so that onPostExecute can dismiss it.
            dialog = ProgressDialog.show(getActivity(), "",
                    "Loading Local Files...");
            // Every file category gets a zero count and new lists before the walk, so a rescan
            // starts from empty rather than adding to earlier entries.
            MainActivity.imageFile = 0;
            MainActivity.IMAGE = new ArrayList<String>();
            MainActivity.IMAGE_PATH = new ArrayList<String>();

            MainActivity.videoFile = 0;

            MainActivity.audioFile = 0;

            MainActivity.docFile = 0;

            MainActivity.archiveFile = 0;

            MainActivity.apkFile = 0;

            MainActivity.FILES = new ArrayList<String>();
            MainActivity.FILES_PATH = new ArrayList<String>();


            MainActivity.MP3 = new ArrayList<String>();
            MainActivity.MP3_PATH = new ArrayList<String>();

            MainActivity.VIDEO = new ArrayList<String>();
            MainActivity.VIDEO_PATH = new ArrayList<String>();

            MainActivity.ARCHIVE = new ArrayList<String>();
            MainActivity.ARCHIVE_PATH = new ArrayList<String>();

            MainActivity.APK = new ArrayList<String>();
            MainActivity.APK_PATH = new ArrayList<String>();

            // Shows zero counts while the walk runs.
            RefreshInfo();
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }

    /**
     * Connects to a fixed FTP host, logs in, and logs each entry of the working directory as a
     * file or directory. It then lists again and adds each plain file to fileName as "name; size
     * kb"; for example, 2500 bytes gives 2500 / 1000 = 2.5, formatted "2.5", so the entry reads
     * "a.txt; 2.5kb". The network calls block, so this must not run on the UI thread.
     */
    public void ListFiles() {

        FTPClient mFTPClient = new FTPClient();
        try {
            mFTPClient.connect("files.example");
            Log.d("TAG", "Connected. Reply: " + mFTPClient.getReplyString());

            mFTPClient.login("filemanager@files.example", "PASSWORD_PLACEHOLDER");

            Log.d("TAG", "Logged in");
            // Binary type is set before any transfer so file bytes are not changed in transit.
            mFTPClient.setFileType(FTP.BINARY_FILE_TYPE);
            Log.d("TAG", "Downloading");
            // In passive mode the client opens the data connection for each listing, which works
            // when this side is behind NAT or a firewall.
            mFTPClient.enterLocalPassiveMode();
            // A failure in this first listing is printed and skipped, and the second listing below
            // still runs.
            try {
                FTPFile[] dirList = mFTPClient.listFiles();
                for (FTPFile entry : dirList) {
                    String name = entry.getName();
                    if (entry.isFile()) {
                        Log.i("TAG", "File : " + name);
                    } else {
                        Log.i("TAG", "Directory : " + name);
                    }
                }

            } catch (Exception exp) {
                exp.printStackTrace();
            }

            FTPFile[] mFileArray = mFTPClient.listFiles();
            for (FTPFile mFile : mFileArray) {

                // FILE_TYPE keeps plain files only, leaving out directories and links.
                if (mFile.getType() == FTPFile.FILE_TYPE) {
                    float size = mFile.getSize();
                    Log.i("TAG", "FTPFile: " + mFile.getName() + "; " + size);

                    fileName.add((mFile.getName() + "; " + new DecimalFormat(
                            "##.##").format(size / 1000)) + "kb");
                }

            }


            mFTPClient.logout();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // disconnect runs on success and failure alike, closing the connection even when login
            // or a listing threw; its own IOException is only printed.
            try {
                mFTPClient.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


    }


}
