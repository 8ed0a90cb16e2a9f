/*
 * Demo screen that shows a random value from a fixed list of fifteen integers each time its button
 * is pressed.
 */
package social_code.codaty;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

public class Test extends Activity {

Button b;
    TextView t;
ArrayList<Integer> lista;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test);

        t = (TextView) findViewById(R.id.textView9);
       b = (Button) findViewById(R.id.button);


        // Filled once in onCreate. The click handler only reorders it, so it always keeps these
        // fifteen values.
        lista = new ArrayList<Integer>();

        lista.add(159);
        lista.add(170);
        lista.add(256);
        lista.add(131);
        lista.add(856);
        lista.add(567);
        lista.add(322);
        lista.add(564);
        lista.add(755);
        lista.add(122);
        lista.add(956);
        lista.add(422);
        lista.add(255);
        lista.add(963);
        lista.add(741);


        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shuffling the whole list and taking index 0 gives each value an equal chance,
                // and the same number can come up on consecutive clicks.
                Collections.shuffle(lista);

                System.out.println(lista.get(0));

                t.setText(""+String.valueOf(lista.get(0)));

            }
        });



    }
}
