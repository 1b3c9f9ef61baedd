/*
 * Feeds a list view from FileFinderHelper's static results. The row count is the size of fileBank,
 * and each row uses the path at the same position. fileType, set by the most recent
 * FileFinderHelper, decides the row's look. The "images" category shows the picture itself; the
 * other known categories show the file name in a text layout. The adapter reads the shared list
 * each time, so rows follow whatever the last search left there.
 */
package belratra.fouraxiz.com.fileexplorer;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;

public class FileImageAdapter extends BaseAdapter {

	Context context;

	/**
	 * Each adapter keeps the inflater of its own context.
	 */
	private LayoutInflater inflater = null;

	public FileImageAdapter(Context ctx) {
		context = ctx;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The count follows the shared static list, so adding paths changes the count only when
		// the view asks for it again.
		return FileFinderHelper.fileBank.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the path; callers that need the path read
		// fileBank at that index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class Holder {
		ImageView img;
		LinearLayout videoLayout;
		LinearLayout imgLayout;
		TextView fileTitle;
		ImageView VideoimageView;

	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new Holder and a new row are made on every call, and the holder is not stored on the
		// view.
		Holder holder = new Holder();

		View rowView;
		rowView = inflater.inflate(R.layout.programlist, parent, false);

		if (FileFinderHelper.fileType.equals("images")) {
			holder.img = (ImageView) rowView.findViewById(R.id.imageView);

			String image = FileFinderHelper.fileBank.get(position);
			Uri uri = Uri.fromFile(new File(image));

			// Picasso loads the file and scales it to 200x200 into the row's image view.
			Picasso.with(context).load(uri).resize(200, 200).into(holder.img);

		}

		else if (FileFinderHelper.fileType.equals("video")
				|| FileFinderHelper.fileType.equals("audio")
				|| FileFinderHelper.fileType.equals("doc")
				|| FileFinderHelper.fileType.equals("Installed Apps")
				|| FileFinderHelper.fileType.equals("Archives")
				|| FileFinderHelper.fileType.equals("apks")) {

			holder.videoLayout = (LinearLayout) rowView
					.findViewById(R.id.videoLayout);
			holder.imgLayout = (LinearLayout) rowView
					.findViewById(R.id.imgLayout);

			holder.VideoimageView = (ImageView) rowView
					.findViewById(R.id.VideoimageView);

			holder.fileTitle = (TextView) rowView.findViewById(R.id.TVFileTitle);

			// INVISIBLE hides the image area while keeping its space in the layout, unlike GONE.
			holder.imgLayout.setVisibility(View.INVISIBLE);
			holder.videoLayout.setVisibility(View.VISIBLE);

			String filePath = FileFinderHelper.fileBank.get(position);

			String[] temp;
			// The title is the last path segment: "/storage/Movies/clip.mp4" splits to show
			// "clip.mp4".
			temp = filePath.split("/");

			String fileName = temp[temp.length - 1];

			holder.fileTitle.setText(fileName);

		}

		// With a fileType outside the listed categories, the row is returned as inflated, with
		// nothing filled in.
		return rowView;
	}

}
