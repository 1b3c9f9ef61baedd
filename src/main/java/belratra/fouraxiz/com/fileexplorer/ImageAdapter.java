/*
 * Supplies the cells of an image grid. Each cell inflates gridview_layout, and Picasso loads the
 * file at the same position in filePath into grid_item_image, resized to 72x72, with
 * file_icon_image shown until the image arrives. getCount is taken from fileName but getView reads
 * filePath, so the two lists must stay index-aligned. The inner ThumbnailLoader is a second way to
 * fill a cell: it decodes a 64x64 thumbnail on a background thread and sets it on the UI thread.
 */
package belratra.fouraxiz.com.fileexplorer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {
    private Context context;
    ImageView imageView;
    private final ArrayList<String> fileName;
    /**
     * Read by position in getView, so it needs at least as many entries as fileName.
     */
    private final ArrayList<String> filePath;
    String title;
    private ArrayList<Bitmap> thumbImage;

    public ImageAdapter(Context context, ArrayList<String> fName,ArrayList<String> fPath,String title) {
        this.context = context;
        fileName=fName;
        filePath=fPath;
        this.title=title;



    }
    /**
     * Written by ThumbnailLoader.doInBackground on a worker thread, so loaders running at the same
     * time share this one field.
     */
    Bitmap Thumbnail;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the grid adds the returned view to the parent itself.
        View gridView = inflater.inflate(R.layout.gridview_layout, parent,false);
        imageView = (ImageView) gridView
                .findViewById(R.id.grid_item_image);
        Picasso.with(context).load(new File(filePath.get(position))).placeholder(R.drawable.file_icon_image).resize(72,72).into(imageView);

        return gridView;
    }

    /**
     * index picks the path from filePath; the String arguments passed to execute are not read.
     */
    private class ThumbnailLoader extends AsyncTask<String, Integer, Bitmap> {
        int index;
        ImageView imgView;

        public ThumbnailLoader(int i, ImageView img) {
            index = i;
            imgView = img;
        }

        @Override
        protected void onPreExecute() {

        }

        // The code to be executed in a background thread.
        @Override
        protected Bitmap doInBackground(String... params) {
            int i = index;
            Bitmap bitmap;
            try {
                // decodeFile loads the whole image at full size, and only then does
                // extractThumbnail scale and center-crop it to 64x64, so a very large picture can
                // run out of memory here.
                Thumbnail = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(filePath.get(i)), 64, 64);
                bitmap = Thumbnail;
            } catch (OutOfMemoryError e) {
                Log.i("Memory Error: ", e.toString());
                bitmap = null;
            }
            return bitmap;
        }



        // The code to be executed in the UI thread
        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected void onPostExecute(Bitmap img) {
            // Runs on the UI thread, so the ImageView can be touched here; a null bitmap keeps
            // whatever the view already shows.
            if (imgView != null) {
                if(img!=null){

                    imgView.setImageBitmap(img);

                }

            }
        }

        @Override
        protected void onCancelled() {

        }

    }

    @Override
    public int getCount() {
        return fileName.size();
    }

    @Override
    public Object getItem(int position) {
        return null;

    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
} // end of ImageAdapter
