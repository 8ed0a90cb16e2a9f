/*
 * Checks two small activities launched on their own. Share_Class must hand an image path and a tag
 * URL to a send chooser and then finish. The Test activity's button must show one of a fixed set
 * of numbers.
 */
package social_code.codaty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

public class ShareAndNumbersTest extends AppTestBase {

    @Test
    public void shareClassSendsTheImageAndTheLinkThenFinishes() {
        // The file is never written; only its path matters, and it is compared as a file Uri with
        // the stream the share carries.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr_101.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Share_Class.class)
                .putExtra("imagePath", image.getPath()).putExtra("tag_url", "http://qrsite.example/tag/101");
        Share_Class share = launch(Share_Class.class, intent);

        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/*", sent.getType());
        assertEquals(Uri.fromFile(image), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("http://qrsite.example/tag/101", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(share.isFinishing());
    }

    @Test
    public void theTestButtonShowsOneOfItsFifteenNumbers() {
        // Named in full because org.junit.Test is imported under the same simple name.
        social_code.codaty.Test numbers = launch(social_code.codaty.Test.class, null);
        numbers.findViewById(R.id.button).performClick();

        String shown = ((TextView) numbers.findViewById(R.id.textView9)).getText().toString();
        // shown is also the failure message, so a wrong value is printed.
        assertTrue(shown, Arrays.asList("159", "170", "256", "131", "856", "567", "322", "564", "755", "122", "956", "422", "255",
                "963", "741").contains(shown));
    }
}
