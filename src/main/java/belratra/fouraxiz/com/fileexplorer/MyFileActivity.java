/*
 * Opens the file whose path arrives in the "title" extra. It picks a MIME type from the extension
 * and starts an ACTION_VIEW intent with a file URI, so another app shows the file, and then it
 * finishes. The branches are tested in order and the first match wins; an extension that matches
 * none falls back to text/plain. The pdf, html, txt and fallback branches catch
 * ActivityNotFoundException and show a toast, leaving this activity open. Back always leads to
 * SD_Folder_ImageGrid.
 */
package belratra.fouraxiz.com.fileexplorer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import java.io.File;

public class MyFileActivity extends Activity {
    String title;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Intent intent=getIntent();
       title=intent.getStringExtra("title");
        // The extra is used as a file path; no content view is set, since every branch hands off
        // to another app.
        File file=new File(title);

        // Images are matched in both cases, and so is video's ".mkv". The other checks are case-sensitive.
        if(title.endsWith(".jpeg")||title.endsWith(".jpg")||title.endsWith(".png")||title.endsWith(".JPEG")||title.endsWith(".JPG")||title.endsWith(".PNG")){
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            i.setDataAndType(Uri.fromFile(file), "image/*");
            startActivity(i);
            finish();
            return;
        }
        else if(title.endsWith(".mp4")||title.endsWith(".3gp")||title.endsWith(".wmv")||title.endsWith(".ogg")||title.endsWith(".wav")||title.endsWith(".MKV")||title.endsWith(".mkv")||title.endsWith(".mov")){
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            i.setDataAndType(Uri.fromFile(file), "video/*");
            startActivity(i);
            finish();
        }
        else if(title.endsWith(".mp3")){
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            i.setDataAndType(Uri.fromFile(file), "audio/*");
            startActivity(i);
            finish();
        }
        else if (title.endsWith(".pdf")) {
            Intent intentUrl = new Intent();
            intentUrl.setAction(Intent.ACTION_VIEW);
            intentUrl.setDataAndType(Uri.fromFile(file), "application/pdf");
            try {
                startActivity(intentUrl);
                finish();
            } catch (ActivityNotFoundException x) {
                Toast.makeText(MyFileActivity.this, "Sorry, couldn't find a pdf viewer", Toast.LENGTH_SHORT).show();
            }

        }
        else if (title.endsWith(".html")) {
            Intent intentUrl = new Intent();
            intentUrl.setAction(Intent.ACTION_VIEW);
            intentUrl.setDataAndType(Uri.fromFile(file), "text/html");
            try {
                startActivity(intentUrl);
                finish();
            } catch (ActivityNotFoundException x) {
                Toast.makeText(MyFileActivity.this, "Sorry, couldn't find a HTML viewer", Toast.LENGTH_SHORT).show();
            }

        }
        else if (title.endsWith(".txt")) {
            Intent intenttxt = new Intent();
            intenttxt.setAction(Intent.ACTION_VIEW);
            intenttxt.setDataAndType(Uri.fromFile(file), "text/plain");
            // now here starts the try block which check if it can open the file
            try  {
                startActivity(intenttxt);
                finish();}
            // this catch block will be called if android is unable to find any proper app to open the file
            catch (ActivityNotFoundException x) {
                // setType would drop the file, so the retry sets both again.
                intenttxt.setDataAndType(Uri.fromFile(file), "text/*");
                try {
                    startActivity(intenttxt);
                    finish();
                } catch (ActivityNotFoundException y) {
                    Toast.makeText(MyFileActivity.this, "Sorry, couldn't find anything to open "+file.getName(), Toast.LENGTH_SHORT).show();
                }
            }
        }


       else if(title.startsWith("Installed Apps")){

        }

        else if (title.endsWith(".apk")) {
            Intent intentApk = new Intent();
           intentApk.setAction(Intent.ACTION_VIEW);
            // This MIME type sends the archive to the system package installer.
            intentApk.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            startActivity(intentApk);
            finish();
        }

        else{
            // For example, "notes.log" reaches this branch and is offered to a plain-text viewer.
            Intent defintent = new Intent();
            defintent.setAction(Intent.ACTION_VIEW);
            defintent.setDataAndType(Uri.fromFile(file), "text/plain");
            try  {
                startActivity(defintent);
                finish();}
            // this catch block will be called if android is unable to find any proper app to open the file
            catch (ActivityNotFoundException x) {
                Toast.makeText(MyFileActivity.this, "Sorry, couldn't find anything to open "+file.getName(), Toast.LENGTH_SHORT).show();
            }        }

    }
    public void onBackPressed() {
        // Back opens the image grid whichever screen started this activity, and finish drops this
        // one from the stack.
        Intent intent=new Intent(MyFileActivity.this,SD_Folder_ImageGrid.class);
        startActivity(intent);
        finish();

    }
}
