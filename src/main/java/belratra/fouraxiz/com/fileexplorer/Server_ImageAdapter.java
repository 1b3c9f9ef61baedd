package belratra.fouraxiz.com.fileexplorer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * A grid cell per server image with its name and size. Until the image is on the SD card the cell
 * shows the file_icon_image placeholder; once it is, the cell shows the local copy.
 */
public class Server_ImageAdapter extends Server_FileArrayAdapter {

    public Server_ImageAdapter(Context context, ArrayList<String> fileList, ArrayList<String> filePath,
                               ArrayList<String> fileSize, ArrayList<String> sdFileName,
                               ArrayList<String> sdFilePath) {
        super(context, fileList, filePath, fileSize, sdFileName, sdFilePath);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = super.getView(position, convertView, parent);
        int local = sdFileName.indexOf(getItem(position));
        if (local >= 0) {
            Picasso.with(getContext()).load(new File(sdFilePath.get(local)))
                    .placeholder(R.drawable.file_icon_image).resize(128, 128)
                    .into((ImageView) cell.findViewById(R.id.icon));
        }
        return cell;
    }
}
