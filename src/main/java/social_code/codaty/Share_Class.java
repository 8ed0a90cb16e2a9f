/*
 * Forwards an image and a link to the system share chooser: it reads the "imagePath" and "tag_url"
 * extras, wraps the file as a file URI in an ACTION_SEND intent with the link as text, and
 * finishes once the chooser is started.
 */
package social_code.codaty;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

public class Share_Class extends Activity {

    Bitmap bmp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_class);

        String imgPath = getIntent().getStringExtra("imagePath");
        String tag_url = getIntent().getStringExtra("tag_url");

        System.out.println("GDSJSDGJSDJHS::::" + imgPath);

        // File(null) throws NullPointerException outside the try, so the "imagePath" extra must be
        // present.
        File file = new File(imgPath);


        try {

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            share.putExtra(Intent.EXTRA_TEXT, tag_url);

            startActivity(Intent.createChooser(share, "Share via"));

            finish();
        }catch (Exception e){

        }
    }

}
