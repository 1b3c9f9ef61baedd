/*
 * A grid screen over the file paths in the static FileFinderHelper.fileBank. FileImageAdapter
 * fills the cells, and a tap reads the path at the same position from fileBank, so both must see
 * the same list in the same order while the screen is shown. The chosen path goes to
 * MyFileActivity as its "title" extra.
 */
package belratra.fouraxiz.com.fileexplorer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * Shows the files that the last FileFinderHelper scan put in fileBank, and opens the tapped one
 * in MyFileActivity.
 */
public class SD_Folder_ImageGrid extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        GridView grid = (GridView) findViewById(R.id.grid_view);
        grid.setAdapter(new FileImageAdapter(this));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                Intent intent = new Intent(SD_Folder_ImageGrid.this, MyFileActivity.class);
                intent.putExtra("title", FileFinderHelper.fileBank.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate just finishes this screen; any other item falls through
        // to Activity's handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
