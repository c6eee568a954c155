package kadane.merodusukkalite;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The song list's adapter: one row per title.
 */
public class MusicPlayList extends ArrayAdapter<String> {
    public MusicPlayList(Context context, List<String> titles) {
        super(context, android.R.layout.simple_list_item_1, titles);
    }
}
