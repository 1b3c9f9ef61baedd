/*
 * Starts MainActivity on its own, without AppTestBase's setup, so nothing is stored beforehand. It
 * checks the action bar's two tabs, the menu spinner and the server values that
 * MainActivity.preferences holds on a fresh start.
 */
package belratra.fouraxiz.com.fileexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithBothTabsAndTheDefaultServerSettings() {
        // setup() drives create, start and resume, so the action bar and layout exist before the
        // asserts.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ActionBar actionBar = activity.getActionBar();
        assertEquals(ActionBar.NAVIGATION_MODE_TABS, actionBar.getNavigationMode());
        assertEquals(2, actionBar.getTabCount());
        assertEquals("SD Card", actionBar.getTabAt(0).getText().toString());
        assertEquals("Server", actionBar.getTabAt(1).getText().toString());
        assertEquals(0, actionBar.getSelectedNavigationIndex());
        assertNotNull(activity.findViewById(R.id.spinner));
        assertEquals("server.example", MainActivity.preferences.getString("Server", ""));
        assertEquals("demo_user", MainActivity.preferences.getString("User", ""));
    }
}
