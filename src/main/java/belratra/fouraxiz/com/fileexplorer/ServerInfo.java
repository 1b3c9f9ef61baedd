/*
 * Lets the user view and edit the server address, user name, password and path kept in the shared
 * MainActivity.preferences. onCreate fills the four boxes from the saved values under the keys
 * Server, User, Password and Path. When Fragment_SDCard.lanval is 1, it also relabels the screen
 * from the serverinfo_chin array. Save writes all four values back, returns RESULT_FIRST_USER to
 * the caller and closes. Back instead starts MainActivity anew.
 */
package belratra.fouraxiz.com.fileexplorer;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class ServerInfo extends Activity {

    Button btnSave;
    EditText textServer, textUser, textPass, textPath;
    TextView textView1, textView2, textView4, textView5;
    String[] languageUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.server_info);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        textServer = (EditText) findViewById(R.id.editServer);
        textUser = (EditText) findViewById(R.id.editUser);
        textPass = (EditText) findViewById(R.id.editPass);
        textPath = (EditText) findViewById(R.id.editPath);
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
        textView4 = (TextView) findViewById(R.id.textView4);
        textView5 = (TextView) findViewById(R.id.textView5);
        btnSave = (Button) findViewById(R.id.btnSave);

        String savedServer = MainActivity.preferences.getString("Server", "");
        String savedUser = MainActivity.preferences.getString("User", "");
        String savedPass = MainActivity.preferences.getString("Password", "");
        String savedPath = MainActivity.preferences.getString("Path", "");

        textServer.setText(savedServer);
        textUser.setText(savedUser);
        textPass.setText(savedPass);
        textPath.setText(savedPath);

        // Any value other than 1 leaves the labels, hints and button text as the layout sets them.
        int langval = Fragment_SDCard.lanval;
        languageUtils = getResources().getStringArray(R.array.English);

        // When langval is 1, the labels, box hints and button come from serverinfo_chin, and the
        // saved values stay in the boxes. Even indexes 0 to 6 are labels, odd indexes 1 to 7 are
        // box hints, and index 8 is the button, so the array needs at least nine entries.
        if (langval == 1) {
            languageUtils = getResources().getStringArray(R.array.serverinfo_chin);
            textServer.setHint(languageUtils[1]);
            textUser.setHint(languageUtils[3]);
            textPass.setHint(languageUtils[5]);
            textPath.setHint(languageUtils[7]);
            textView1.setText(languageUtils[0]);
            textView2.setText(languageUtils[2]);
            textView4.setText(languageUtils[4]);
            textView5.setText(languageUtils[6]);
            btnSave.setText(languageUtils[8]);

        }

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only server, user and password must be non-empty; the path may be left blank and
                // is still written.
                if (textServer.getText().length() != 0 && textUser.getText().length() != 0 && textPass.getText().length() != 0) {
                    // All four keys go through one editor, so they are stored in a single commit.
                    // apply() writes in the background and does not report whether the write
                    // succeeded.
                    SharedPreferences.Editor editor = MainActivity.preferences.edit();
                    editor.putString("Server", textServer.getText().toString());
                    editor.putString("User", textUser.getText().toString());
                    editor.putString("Password", textPass.getText().toString());
                    editor.putString("Path", textPath.getText().toString());
                    editor.apply();
                    Intent intent = new Intent();
                    // After a successful save the caller sees RESULT_FIRST_USER rather than
                    // RESULT_OK, and the empty intent carries no data.
                    setResult(RESULT_FIRST_USER, intent);
                    finish();
                } else {
                    // When a required field is empty, nothing is stored and the screen stays open
                    // so the user can finish the form.
                    Toast.makeText(getApplication(), "Please Fill All Fields First!!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes the screen and drops any unsaved edits in the boxes.
                finish();
                return true;
            case R.id.menu_quit:
                // Ends the whole app process at once, not just this activity.
                System.exit(0);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens a fresh MainActivity and finishes without setting a result. A caller waiting
        // for one therefore gets RESULT_CANCELED, not the RESULT_FIRST_USER that Save sends, and
        // any unsaved edits are dropped.
        Intent intent = new Intent(ServerInfo.this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
