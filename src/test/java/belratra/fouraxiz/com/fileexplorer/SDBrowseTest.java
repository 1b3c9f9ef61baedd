/*
 * Browses the SD card side end to end. A category tile opens SD_ImageGrid's folder list, a folder
 * opens SD_Folder_ImageGrid's file list, and a file opens MyFileActivity. That screen is expected
 * to start an ACTION_VIEW intent with a MIME type for the file's kind, or show a toast when no
 * activity takes it. Each screen is built from the intent the previous one started, because
 * Robolectric starts nothing on its own.
 */
package belratra.fouraxiz.com.fileexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

public class SDBrowseTest extends AppTestBase {

    /**
     * performItemClick needs a row view, so the adapter builds one, and the position doubles as
     * the id; idle then runs whatever the click posted.
     */
    private static void tap(GridView grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        idle();
    }

    @Test
    public void picturesOpenByFolderAndFile() throws IOException {
        // Pictures holds a.jpg, b.png and upper-case C.JPG, all three expected to count, plus
        // notes.txt, which is not. Camera holds one more picture, so two folders show.
        File a = write(sdRoot, "Pictures/a.jpg", 10);
        write(sdRoot, "Pictures/b.png", 10);
        write(sdRoot, "Pictures/C.JPG", 10);
        write(sdRoot, "Camera/c.jpg", 10);
        write(sdRoot, "Pictures/notes.txt", 10);
        MainActivity activity = startWithRoot();

        activity.findViewById(R.id.category_image).performClick();
        SD_ImageGrid folders = open(SD_ImageGrid.class, shadowOf(activity).getNextStartedActivity());
        GridView folderGrid = folders.findViewById(R.id.grid_view);
        assertEquals(2, folderGrid.getAdapter().getCount());
        // Folder order is not assumed; the index comes from the activity's own imagedirbank.
        int pictures = folders.imagedirbank.indexOf("Pictures");
        assertEquals("Pictures", folderGrid.getAdapter().getItem(pictures));

        tap(folderGrid, pictures);
        SD_Folder_ImageGrid files = open(SD_Folder_ImageGrid.class, shadowOf(folders).getNextStartedActivity());
        GridView fileGrid = files.findViewById(R.id.grid_view);
        assertEquals(3, fileGrid.getAdapter().getCount());
        // fileBank is the list the grid's taps read from, so a.jpg's index there is the cell to
        // tap.
        int first = FileFinderHelper.fileBank.indexOf(a.getAbsolutePath());

        tap(fileGrid, first);
        MyFileActivity opener = open(MyFileActivity.class, shadowOf(files).getNextStartedActivity());
        Intent view = shadowOf(opener).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        assertEquals(Uri.fromFile(a), view.getData());
    }

    /** Opens the category's only folder and returns the screen that lists its files. */
    private static SD_Folder_ImageGrid openOnlyFolder(MainActivity activity, int category) {
        // Tapping cell 0 relies on the category holding a single folder, which the callers' trees
        // arrange.
        activity.findViewById(category).performClick();
        SD_ImageGrid folders = open(SD_ImageGrid.class, shadowOf(activity).getNextStartedActivity());
        tap((GridView) folders.findViewById(R.id.grid_view), 0);
        return open(SD_Folder_ImageGrid.class, shadowOf(folders).getNextStartedActivity());
    }

    @Test
    public void videoAndDocumentFoldersShowEachFileOfTheirKind() throws IOException {
        // .mp4 and .mkv both count as video, and .pdf and .docx both as documents, so each folder
        // shows two cells.
        write(sdRoot, "Movies/m.mp4", 10);
        File mkv = write(sdRoot, "Movies/b.mkv", 10);
        write(sdRoot, "Docs/d.pdf", 10);
        write(sdRoot, "Docs/letter.docx", 10);
        MainActivity activity = startWithRoot();

        SD_Folder_ImageGrid videos = openOnlyFolder(activity, R.id.category_video);
        GridView videoGrid = videos.findViewById(R.id.grid_view);
        assertEquals(2, videoGrid.getAdapter().getCount());
        tap(videoGrid, FileFinderHelper.fileBank.indexOf(mkv.getAbsolutePath()));
        MyFileActivity opener = open(MyFileActivity.class, shadowOf(videos).getNextStartedActivity());
        Intent view = shadowOf(opener).getNextStartedActivity();
        assertEquals("video/*", view.getType());
        assertEquals(Uri.fromFile(mkv), view.getData());

        SD_Folder_ImageGrid documents = openOnlyFolder(activity, R.id.category_doc);
        assertEquals(2, ((GridView) documents.findViewById(R.id.grid_view)).getAdapter().getCount());
    }

    @Test
    public void textOpensInAnyTextViewerOrTellsThatNoneIsThere() throws Exception {
        // The file is never written; only its path travels in the title extra.
        File txt = new File(sdRoot, "Docs/notes.txt");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyFileActivity.class)
                .putExtra("title", txt.getAbsolutePath());

        // From here, startActivity throws ActivityNotFoundException for an intent that no activity
        // matches, and the app is expected to show a toast instead of starting anything.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MyFileActivity noViewer = open(MyFileActivity.class, intent);
        assertNull(shadowOf(noViewer).getNextStartedActivity());
        assertEquals("Sorry, couldn't find anything to open notes.txt", ShadowToast.getTextOfLatestToast());

        onlyAnHtmlViewer();
        MyFileActivity opener = open(MyFileActivity.class, intent);
        Intent view = shadowOf(opener).getNextStartedActivity();
        assertEquals("text/*", view.getType());
        assertEquals(Uri.fromFile(txt), view.getData());
    }

    @Test
    public void documentOpensAsPdfOrTellsThatNoViewerIsThere() {
        File pdf = new File(sdRoot, "Docs/d.pdf");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyFileActivity.class)
                .putExtra("title", pdf.getAbsolutePath());

        // checkActivities is still off here, so any intent counts as started and the PDF intent
        // can be read back.
        MyFileActivity opener = open(MyFileActivity.class, intent);
        Intent view = shadowOf(opener).getNextStartedActivity();
        assertEquals("application/pdf", view.getType());
        assertEquals(Uri.fromFile(pdf), view.getData());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MyFileActivity noViewer = open(MyFileActivity.class, intent);
        assertNull(shadowOf(noViewer).getNextStartedActivity());
        assertEquals("Sorry, couldn't find a pdf viewer", ShadowToast.getTextOfLatestToast());
        assertFalse(noViewer.isFinishing());

        // With no viewer the screen stays open, and back is expected to start SD_Folder_ImageGrid
        // explicitly.
        noViewer.onBackPressed();
        assertEquals(SD_Folder_ImageGrid.class.getName(),
                shadowOf(noViewer).getNextStartedActivity().getComponent().getClassName());
    }
}
