package belratra.fouraxiz.com.fileexplorer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * A dialog that shows one folder, its path as the title, with a way up to its parent ("..") and its
 * subfolders. Tapping an entry shows that folder; OK hands the absolute path of the folder shown
 * to the listener, and Cancel closes the dialog without a call.
 */
public class DirectoryChooserDialog {

    public interface ChosenDirectoryListener {
        void onChosenDir(String chosenDir);
    }

    private final Context context;
    private final ChosenDirectoryListener listener;
    private boolean newFolderEnabled;
    private File shownDir;

    public DirectoryChooserDialog(Context context, ChosenDirectoryListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setNewFolderEnabled(boolean newFolderEnabled) {
        this.newFolderEnabled = newFolderEnabled;
    }

    /**
     * Opens the dialog on dir, or on the external storage folder when dir is "" or no folder.
     */
    public void chooseDirectory(String dir) {
        shownDir = new File(dir);
        if (dir.equals("") || !shownDir.isDirectory()) {
            shownDir = Environment.getExternalStorageDirectory();
        }
        showDir();
    }

    private void showDir() {
        final ArrayList<String> entries = new ArrayList<String>();
        File[] children = shownDir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    entries.add(child.getName());
                }
            }
        }
        Collections.sort(entries);
        entries.add(0, "..");

        new AlertDialog.Builder(context)
                .setTitle(shownDir.getAbsolutePath())
                .setItems(entries.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        File next = which == 0 ? shownDir.getParentFile() : new File(shownDir, entries.get(which));
                        if (next != null) {
                            shownDir = next;
                        }
                        showDir();
                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onChosenDir(shownDir.getAbsolutePath());
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
