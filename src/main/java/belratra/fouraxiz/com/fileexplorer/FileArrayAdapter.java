/*
 * Builds each row of the file list: the name, a readable size and an icon. getView reads the name
 * and path at the same position from two parallel lists. If the title starts with "Installed
 * Apps", the path is a package name and the row shows that app's icon with no size. Otherwise the
 * icon comes from the name's extension: images are loaded through Picasso, and .apk icons are read
 * from the archive itself. Two AsyncTask inner classes decode 64x64 thumbnails through the shared
 * Thumbnail field.
 */
package belratra.fouraxiz.com.fileexplorer;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class FileArrayAdapter extends ArrayAdapter<String> {

	String title;
	/**
	 * Last decoded thumbnail; both task classes assign it on their background thread before using
	 * it.
	 */
	Bitmap Thumbnail;
	/**
	 * Reassigned on every getView call, so it refers to the icon view of the most recently built
	 * row.
	 */
	ImageView imageView;
	private final Context context;
	private final ArrayList<String> fileName;
	private final ArrayList<String> filePath;
	private final ArrayList<String> dirBank;
	private ArrayList<Bitmap> thumbImage;

	public FileArrayAdapter(Context context, ArrayList<String> fName,ArrayList<String> fPath,ArrayList<String> dirBank,String title) {




		// Passing fName to ArrayAdapter makes the row count and getItem come from the file names.
		super(context, R.layout.list_files, fName);
		this.context = context;
		this.fileName = fName;
		this.filePath = fPath;
		this.dirBank = dirBank;
		this.title = title;

	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

	
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call and convertView is not consulted, so every view in
		// the row is set from scratch.
		View rowView = inflater.inflate(R.layout.list_files, parent, false);
		
		TextView txtTitle = (TextView) rowView.findViewById(R.id.file_name);
		TextView txtSize = (TextView) rowView.findViewById(R.id.file_size);
		imageView = (ImageView) rowView.findViewById(R.id.icon);



		txtTitle.setText(fileName.get(position));

		//Calculating and setting File Size

		File path = new File(filePath.get(position));

		// File.length() gives 0 for a path that does not exist, which shows as "0 Byte".
		long fileSizeInBytes = path.length();
		// Convert the bytes to Kilobytes (1 KB = 1024 Bytes)
		long fileSizeInKB = fileSizeInBytes / 1024;
		// Convert the KB to MegaBytes (1 MB = 1024 KBytes)
		long fileSizeInMB = fileSizeInKB / 1024;

		// Convert the MB to Gb (1 GB = 1024 MB)
		long fileSizeInGB = fileSizeInMB / 1024;

		String file_Size = "";

		// Thresholds are 1024^3, 1024^2 and 1024 bytes, and each unit is truncated by integer
		// division: 5,000,000 bytes gives 4882 KB, then 4 MB, shown as "4 Mb".
		if(fileSizeInBytes >=1073741824) {

			file_Size = fileSizeInGB+" Gb";
		}
		else if(fileSizeInBytes >=1048576)
		{
			file_Size=fileSizeInMB+" Mb";
		}
		else if(fileSizeInBytes >=1024)
		{
			file_Size=fileSizeInKB+" Kb";
		}
		else if(fileSizeInBytes < 1024)
		{
			file_Size=fileSizeInBytes+" Byte";
		}


		String s = fileName.get(position);
		System.out.println(s);

		System.out.println(filePath.get(position));


	    // In this branch txtSize is never set, so app rows keep whatever the layout gives that
	    // view.
	    if (title.startsWith("Installed Apps"))

		{

			Drawable icon = null;


			try {
				icon = context.getPackageManager().getApplicationIcon(

						filePath.get(position));

				Log.i("Package testing : ", filePath.get(position));
			} catch (PackageManager.NameNotFoundException e1) {
				// A package that cannot be found leaves icon null, so the image view is cleared
				// instead of showing an icon.
				e1.printStackTrace();
			}



			imageView.setImageDrawable(icon);

		}

		else{


			txtSize.setText(file_Size);

			if (s.endsWith(".mp3")) {
				imageView.setImageResource(R.drawable.file_icon_audio);
			} else if (s.endsWith(".jpg") || s.endsWith(".JPG")
					|| s.endsWith(".jpeg") || s.endsWith(".JPEG")
					|| s.endsWith(".png") || s.endsWith(".PNG")) {

				Log.e("dirBank", "show " + dirBank.size());
				// Picasso shows the image placeholder until the file is decoded and scaled to
				// 128x128.
				Picasso.with(getContext()).load(new File(filePath.get(position)))
						.placeholder(R.drawable.file_icon_image).resize(128, 128)
						.into(imageView);

			} else if (s.endsWith(".mp4") || s.endsWith(".3gp")
					|| s.endsWith(".wmv") || s.endsWith(".mkv")
					|| s.endsWith(".mov")) {
				imageView.setImageResource(R.drawable.file_icon_video);

			} else if (s.endsWith(".txt")) {
				imageView.setImageResource(R.drawable.file_icon_text);
			} else if (s.endsWith(".word") || s.endsWith(".doc")
					|| s.endsWith(".docx")) {
				imageView.setImageResource(R.drawable.file_icon_word);
			} else if (s.endsWith(".excel") || s.endsWith(".xlsx")) {
				imageView.setImageResource(R.drawable.file_icon_excel);
			} else if (s.endsWith(".html")) {
				imageView.setImageResource(R.drawable.file_icon_html);
			} else if (s.endsWith(".pdf")) {
				imageView.setImageResource(R.drawable.file_icon_pdf);
			} else if (s.endsWith(".ppt")) {
				imageView.setImageResource(R.drawable.file_icon_ppt);
			} else if (s.endsWith(".vcf")) {
				imageView.setImageResource(R.drawable.file_icon_vcard);
			}

		else if (s.endsWith(".apk")) {

			File file = new File(filePath.get(position));
			String APKFilePath = file.getPath();

			PackageInfo p = null;


			 try {
			 PackageManager packageManager = context.getPackageManager();
			 // getPackageArchiveInfo parses the .apk file on disk and returns null if it cannot be
			 // read as a package, which skips the icon lookup.
			 p = packageManager.getPackageArchiveInfo(filePath.get(position), PackageManager.GET_ACTIVITIES);

			 if (p != null) {

			 final ApplicationInfo applicationInfo = p.applicationInfo;
			 // the archive's resources must point at the file so its icon can be loaded
			 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			 applicationInfo.sourceDir = APKFilePath;
			 applicationInfo.publicSourceDir=APKFilePath;
			 }

					 // The cast on the next line runs before the icon is set, so an icon that is
					 // not a BitmapDrawable never reaches the view.
					 Drawable icon = applicationInfo.loadIcon(context.getPackageManager());
					 ((BitmapDrawable)icon).getBitmap();

					 imageView.setImageDrawable(icon);
					 if(icon.equals(null))
			       {
				       imageView.setImageResource(R.drawable.ic_launcher);
			       }
			 }
			 } catch (NullPointerException | ClassCastException e) {
			 // If any step of the icon lookup throws a NullPointerException, or the icon is not a
			 // bitmap (an adaptive or vector icon), the launcher icon is used.
			 imageView.setImageResource(R.drawable.ic_launcher);
			 }



		}

		else if (s.endsWith(".zip") || s.endsWith(".rar")) {
				imageView.setImageResource(R.drawable.file_icon_zip);
			}


		else {
				// Names matching none of the extensions above, for example a folder or "data.bin",
				// get the generic icon.
				imageView.setImageResource(R.drawable.file_icon_unkonwn);
			}



		}



		return rowView;
	}

	/**
	 * Walks every position and decodes only image names to 64x64 bitmaps, appending them to
	 * thumbImage in list order. Non-images are skipped, so a thumbImage index does not equal a
	 * list position. An OutOfMemoryError ends the whole loop and keeps the thumbnails already
	 * added.
	 */
	private class Thumbnail_Founder extends AsyncTask<Object, Void, Void>

	{

		@Override
		protected void onPreExecute() {


		}

		@Override
		protected Void doInBackground(Object... arg0) {

			try {
			for(int i=0;i<filePath.size();i++)


			{

				Log.e("filePath size",""+filePath.size());
				String s = fileName.get(i);
				if (s.endsWith(".jpg") || s.endsWith(".JPG")
						|| s.endsWith(".jpeg") || s.endsWith(".JPEG")
						|| s.endsWith(".png") || s.endsWith(".PNG")) {

					Thumbnail = ThumbnailUtils.extractThumbnail(


							BitmapFactory.decodeFile(filePath.get(i)), 64, 64);

					thumbImage.add(Thumbnail);

				}
			}

			} catch (OutOfMemoryError e) {

				Log.i("Memory Error: ", e.toString());

			}

			return null;
		}

	}

	/**
	 * Decodes the image at one list index on a background thread and puts it into the given view
	 * on the UI thread in onPostExecute.
	 */
	private class ThumbnailLoader extends
	AsyncTask<String, Integer, Bitmap> {

		ImageView imgView;
		int index;

		public ThumbnailLoader(int i, ImageView view) {
			index = i;
			imgView = view;

		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Bitmap doInBackground(String... params) {

			int i = this.index;

			try {

				// extractThumbnail scales the decoded bitmap and crops it to a centred 64x64
				// image.
				Thumbnail = ThumbnailUtils.extractThumbnail(
						BitmapFactory.decodeFile(filePath.get(i)), 64, 64);

				return Thumbnail;
			} catch (OutOfMemoryError e) {
				// After an OutOfMemoryError the task returns null, and onPostExecute leaves the
				// view unchanged.
				Log.i("Memory Error: ", e.toString());
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (imgView != null && result != null) {
				imgView.setImageBitmap(result);
			}
		}

		@Override
		protected void onCancelled() {

		}
	}
}
