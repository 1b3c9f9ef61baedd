package belratra.fouraxiz.com.fileexplorer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Shared steps of the app's tests: a folder tree under the external storage folder, the server
 * settings pointed at this machine, and the app started from MainActivity. AsyncTasks run in
 * line, so each step has finished when the call returns.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static final String FTP_USER = "tester";
    static final String FTP_PASSWORD = "secret";

    File sdRoot;
    /** The MainActivity that start made last. */
    ActivityController<MainActivity> main;

    @Before
    public void setUpApp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Fragment_SDCard.lanval = 0;
        sdRoot = new File(Environment.getExternalStorageDirectory(), "sd");
        sdRoot.mkdirs();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("Server", "127.0.0.1").putString("User", FTP_USER)
                .putString("Password", FTP_PASSWORD).commit();
    }

    static File write(File root, String path, int size) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            byte[] bytes = new byte[size];
            Arrays.fill(bytes, (byte) path.length());
            out.write(bytes);
        }
        return file;
    }

    /** Starts the app with sdRoot already chosen as the root folder. */
    MainActivity startWithRoot() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("SDCard", sdRoot.getAbsolutePath()).commit();
        return start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    MainActivity start(Intent intent) {
        main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return main.get();
    }

    /** From here on a view intent finds an activity only if it is for HTML, the one viewer there is. */
    static void onlyAnHtmlViewer() throws IntentFilter.MalformedMimeTypeException {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.HtmlView");
        packages.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/html");
        packages.addIntentFilterForActivity(viewer, filter);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A category tile's label and count, whichever of the fragments' label formats put them there. */
    static String tile(Activity activity, int id) {
        return text(activity, id).replace("\n", "").replace(" ", "");
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    /** In the folder chooser that is open, walks into each named folder in turn, then OK. */
    static void choose(String... folders) {
        for (String folder : folders) {
            int index = Arrays.asList(shadowOf(dialog()).getItems()).indexOf(folder);
            shadowOf(dialog()).clickOnItem(index);
            idle();
        }
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
    }
}
