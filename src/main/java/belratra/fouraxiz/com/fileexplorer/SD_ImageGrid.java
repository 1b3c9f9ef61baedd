/*
 * Shows one grid tile for each distinct parent-folder name among the image paths passed in the
 * launching intent, and opens a folder view when a tile is tapped. onCreate builds imagedirbank
 * from the second-to-last segment of each path and hands it, with the paths, to SD_ImageAdapter. A
 * tap maps the tile position back to a folder name and rebuilds that folder from the first
 * matching path. It then refills the static FileFinderHelper.fileBank and starts
 * SD_Folder_ImageGrid.
 */
package belratra.fouraxiz.com.fileexplorer;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;

public class SD_ImageGrid extends Activity {
    /**
     * Distinct folder names in first-seen order; the click handler reads a tile's grid position as
     * its index here.
     */
    ArrayList<String> imagedirbank;
    ArrayList<String> fileList, filePath;
    String title, fileType;
    /**
     * flag is a field, so its value carries from one path to the next; realDir counts folders
     * added after the first.
     */
    int flag = 0, realDir = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        fileList = new ArrayList<>();
        filePath = new ArrayList<>();
        imagedirbank = new ArrayList<>();

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        setTitle(title);

        // These replace the empty lists made above; file_path must be present, as the loop below
        // reads its size.
        fileList = intent.getStringArrayListExtra("file_list");
        filePath = intent.getStringArrayListExtra("file_path");
        fileType = intent.getStringExtra("fileType");

        for (int i = 0; i < filePath.size(); i++) {

            int loopCondition;

            String file = filePath.get(i);
            String[] file_dir = file.split("/");
            // Each path needs a slash before its file name, since the segment before the last is
            // taken, so /sd/DCIM/a.jpg gives DCIM. Folders are told apart by this name alone, so
            // two folders with the same name share one tile.
            String firstFolder = file_dir[file_dir.length - 2];


            // This branch leaves flag untouched; it is still 0 from its initial value, so the
            // check below does not add the name a second time.
            if (imagedirbank.isEmpty()) {
                imagedirbank.add(firstFolder);
            } else {

                loopCondition = imagedirbank.size();

                // Stop at the first known folder that matches; otherwise mark it as new
                for (int j = 0; j < loopCondition; j++) {
                    String dirArray = imagedirbank.get(j);

                    if (dirArray.equals(firstFolder)) {
                        flag = 0;
                        break;
                    } else {
                        flag = 1;
                    }
                }
            }

            // Example: for /sd/DCIM/a.jpg, /sd/DCIM/b.jpg and /sd/Pics/c.jpg the bank becomes DCIM
            // then Pics, and realDir ends at 1.
            if (flag == 1) {
                imagedirbank.add(firstFolder);
                realDir += flag;
            }

        }

        GridView grid = (GridView) findViewById(R.id.grid_view);

        grid.setAdapter(new SD_ImageAdapter(SD_ImageGrid.this, R.layout.row_grid, imagedirbank, filePath, title));

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

                String folder = imagedirbank.get(position);
                int loopCondition = filePath.size();
                String filesFolder = "";

                // Open the first file's folder whose name matches the clicked folder
                for (int i = 0; i < loopCondition; i++) {
                    String file = filePath.get(i);
                    String[] file_dir = file.split("/");
                    String firstFolder = file_dir[file_dir.length - 2];
                    if (firstFolder.equals(folder)) {
                        // Joins every segment but the file name, each followed by a slash, so
                        // /sd/DCIM/a.jpg gives /sd/DCIM/; the empty first segment keeps the
                        // leading slash.
                        for (int j = 0; j < file_dir.length - 1; j++) {
                            filesFolder += file_dir[j] + "/";
                        }
                        File dir = new File(filesFolder);
                        // The shared static bank is emptied before the helper is built for this
                        // folder, so it holds nothing from an earlier tap.
                        FileFinderHelper.fileBank.clear();
                        new FileFinderHelper(dir, fileType);
                        Intent fol_intent = new Intent(SD_ImageGrid.this, SD_Folder_ImageGrid.class);
                        startActivity(fol_intent);
                        break;
                    } else {
                        // Logged for each path checked before a match.
                        Log.e("dir not exist", firstFolder + "!=" + folder);
                    }
                }


            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow enabled in onCreate just closes this screen.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


}
