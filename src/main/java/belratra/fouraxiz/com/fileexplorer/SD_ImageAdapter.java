package belratra.fouraxiz.com.fileexplorer;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The folder grid's adapter: one cell per folder name, inflated from the given layout, with the
 * name in its folder_name view.
 */
public class SD_ImageAdapter extends ArrayAdapter<String> {

    public SD_ImageAdapter(Context context, int layout, ArrayList<String> folderNames,
                           ArrayList<String> filePath, String title) {
        super(context, layout, R.id.folder_name, folderNames);
    }
}
