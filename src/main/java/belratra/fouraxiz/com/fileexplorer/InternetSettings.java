/*
 * Sends the user to the system Settings screen, then returns result code 3 with an empty intent to
 * its caller and finishes at once, without waiting for anything done in Settings.
 */
package belratra.fouraxiz.com.fileexplorer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;
import android.widget.EditText;

public class InternetSettings extends Activity {
    EditText textServer,textUser,textPass;
    Button btnSave;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.server_info);
        Intent i = new Intent(Settings.ACTION_SETTINGS);
        startActivity(i);
        Intent intent = new Intent();
        setResult(3, intent);
        finish();
    }
}
