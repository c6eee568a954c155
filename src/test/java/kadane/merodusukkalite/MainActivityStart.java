package kadane.merodusukkalite;

import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: does the host's part, launching MainActivity as the launcher does, and prints what
 * the first screen shows. Robolectric decodes no audio, so it is told that each song plays 2:05.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStart {
    @Test
    public void start() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(125000, 0));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listViewMain);
        System.out.println("Title: " + activity.getTitle());
        System.out.println("Rows: " + list.getCount());
        for (int i = 0; i < 3; i++) {
            System.out.println("  " + list.getItemAtPosition(i));
        }
        for (int id : new int[] {R.id.checkBoxReplay, R.id.checkBoxAutoplayNext}) {
            CheckBox box = activity.findViewById(id);
            System.out.println(box.getText() + ": " + (box.isChecked() ? "checked" : "unchecked"));
        }
        System.out.println("Time: " + ((TextView) activity.findViewById(R.id.chronometer1_start)).getText()
                + " / " + ((TextView) activity.findViewById(R.id.chronometer2_finish)).getText());
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
    }
}
