package belratra.fouraxiz.com.fileexplorer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A row per server file: FileArrayAdapter's name and icon for the file's kind, with the size the
 * server listed. The items are the file names. sdFileName and sdFilePath pair by index and hold
 * the files already on the SD card.
 */
public class Server_FileArrayAdapter extends FileArrayAdapter {

    private final ArrayList<String> fileSize;
    final ArrayList<String> sdFileName;
    final ArrayList<String> sdFilePath;

    public Server_FileArrayAdapter(Context context, ArrayList<String> fileList, ArrayList<String> filePath,
                                   ArrayList<String> fileSize, ArrayList<String> sdFileName,
                                   ArrayList<String> sdFilePath) {
        super(context, fileList, filePath, new ArrayList<String>(), "");
        this.fileSize = fileSize;
        this.sdFileName = sdFileName;
        this.sdFilePath = sdFilePath;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = super.getView(position, convertView, parent);
        ((TextView) rowView.findViewById(R.id.file_size)).setText(fileSize.get(position));
        return rowView;
    }
}
