/*
 * Shows a list of entries handed in through the launching Intent and opens the tapped one in
 * another app. onCreate reads the title and three string lists from the extras and gives them to
 * FileArrayAdapter, which draws each row. fileList and filePath are parallel: index i of one names
 * the same entry as index i of the other. On a tap, a title starting with "Installed Apps" makes
 * the path a package name to launch. Otherwise the display name's extension picks the MIME type
 * for an ACTION_VIEW intent.
 */
package belratra.fouraxiz.com.fileexplorer;

import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class FileActivity extends ListActivity {
	/**
	 * Request and menu item ids; the context menu below passes the F_MENU_ ones to ContextMenu.add
	 * as item ids.
	 */
	private static final int SETTING_REQ = 16;
	private static final int MENU_MKDIR = 0;
	private static final int MENU_SETTING = 1;
	private static final int MENU_SEARCH = 2;
	private static final int MENU_SPACE = 3;
	private static final int MENU_QUIT = 4;
	private static final int D_MENU_DELETE = 5;
	private static final int D_MENU_RENAME = 6;
	private static final int D_MENU_COPY = 7;
	private static final int D_MENU_PASTE = 8;
	private static final int SEARCH_B = 9;
	private static final int F_MENU_DELETE = 10;
	private static final int F_MENU_RENAME = 11;
	private static final int F_MENU_ATTACH = 12;
	private static final int F_MENU_COPY = 13;
	private static final int D_MENU_ZIP = 14;
	private static final int D_MENU_UNZIP = 15;
	private static final int D_MENU_MOVE = 48;
	private static final int F_MENU_MOVE = 32;

	/**
	 * Holds the same count and order as fileList, so a list position picks the path that matches
	 * the shown name.
	 */
	ArrayList<String> filePath;
	ArrayList<String> fileList;
	ArrayList<View> itemView;

	ArrayList<String> dirBank;

	String title;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		// These empty lists are replaced a few lines down by the Intent extras, and
		// getStringArrayListExtra yields null for an extra that was not supplied.
		itemView = new ArrayList<View>();
		fileList = new ArrayList<String>();
		filePath = new ArrayList<String>();
		dirBank = new ArrayList<String>();

		// The title is used twice: as the screen title and as the switch (via startsWith) between
		// app entries and file entries, both here and in the adapter.
		title = getIntent().getStringExtra("title");
		setTitle(title);

		fileList = getIntent().getStringArrayListExtra("file_list");
		filePath = getIntent().getStringArrayListExtra("file_path");
		dirBank = getIntent().getStringArrayListExtra("DIR_BANK");

		// The adapter is backed by fileList, so getListAdapter().getItem(position) later returns
		// the display name, not the path.
		setListAdapter(new FileArrayAdapter(this, fileList, filePath,dirBank,title));

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		// android.R.id.home is the up arrow enabled in onCreate; pressing it simply closes this
		// screen.
		case android.R.id.home:

			this.finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}

	}


	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
									ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// The long-press menu offers five file actions, each identified by its F_MENU_ id when
		// chosen.
		menu.setHeaderTitle("File Operations");
		menu.add(0, F_MENU_DELETE, 0, "Delete File");
		menu.add(0, F_MENU_RENAME, 0, "Rename File");
		menu.add(0, F_MENU_COPY, 0, "Copy File");
		menu.add(0, F_MENU_MOVE, 0, "Move(Cut) File");
		menu.add(0, F_MENU_ATTACH, 0, "Email File");

	}

	@Override
	protected void onListItemClick(ListView l, View v, final int position, long id) {

		// The extension tests below use this display name, while the File is built from filePath
		// at the same position.
		String selectedValue = (String) getListAdapter().getItem(position);

		final File file = new File(filePath.get(position));

		// This check runs before any extension test, so app entries are never opened as files;
		// their filePath entry is a package name.
		if (title.startsWith("Installed Apps"))
		{
			Intent newInt = getPackageManager().getLaunchIntentForPackage(filePath.get(position));

			startActivity(newInt);
		}

		else if (selectedValue.endsWith(".mp3")) {

			Intent intent = new Intent();
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "audio/*");
			startActivity(intent);

		} else if (selectedValue.endsWith(".jpeg")
				|| selectedValue.endsWith(".jpg")
				|| selectedValue.endsWith(".png")
				|| selectedValue.endsWith(".JPEG")
				|| selectedValue.endsWith(".JPG")
				|| selectedValue.endsWith(".PNG")) {

			// Only all-lowercase or all-uppercase image extensions match; "photo.Jpg" reaches the
			// final branch instead.
			Intent intent = new Intent();
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "image/*");
			startActivity(intent);

		} else if (selectedValue.endsWith(".mp4")
				|| selectedValue.endsWith(".3gp")
				|| selectedValue.endsWith(".wmv")
				|| selectedValue.endsWith(".ogg")
				|| selectedValue.endsWith(".wav")
				|| selectedValue.endsWith(".mkv")
				|| selectedValue.endsWith(".mov")) {

			Intent intent = new Intent();
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "video/*");
			startActivity(intent);

		} else if (selectedValue.endsWith(".pdf")) {

			Intent intent = new Intent();
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/pdf");
			// When no installed app handles application/pdf, startActivity throws
			// ActivityNotFoundException and a short toast is shown instead.
			try {

				startActivity(intent);

			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "Sorry, couldn't find a pdf viewer",
						Toast.LENGTH_SHORT).show();
			}

		} else if (selectedValue.endsWith(".apk")) {

			Intent intent = new Intent();
			intent.setAction(android.content.Intent.ACTION_VIEW);
			// This MIME type hands the archive to whichever app handles package installs.
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			startActivity(intent);

		} else if (selectedValue.endsWith(".html")) {

			Intent intent = new Intent();
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "text/html");
			try {

				startActivity(intent);

			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "Sorry, couldn't find a HTML viewer",
						Toast.LENGTH_SHORT).show();
			}
		} else if (selectedValue.endsWith(".txt")) {
			Intent intent = new Intent();
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "text/plain");
			try {

				startActivity(intent);

			} catch (ActivityNotFoundException e) {

				// setType would drop the file, so the retry sets both again.
				intent.setDataAndType(Uri.fromFile(file), "text/*");
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e2) {
					Toast.makeText(this,
							"Sorry, couldn't find anything to open " + file.getName(),
							Toast.LENGTH_SHORT).show();
				}
			}

		}

		else {
			// Any other name, for example "notes.log", is offered as text/plain, with a toast if
			// nothing accepts it.
			Intent intent = new Intent();

			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "text/plain");
			try {

				startActivity(intent);

			} catch (ActivityNotFoundException e) {
				Toast.makeText(this,
						"Sorry, couldn't find anything to open " + file.getName(),
						Toast.LENGTH_SHORT).show();
			}
		}


	}
}
