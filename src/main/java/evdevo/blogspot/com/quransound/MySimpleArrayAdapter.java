package evdevo.blogspot.com.quransound;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Row adapter for the surah list. Each row holds, in this order, the download/delete button that
 * PlayListActivity.myClickHandler handles and the surah name.
 */
public class MySimpleArrayAdapter extends ArrayAdapter<String> {
    Context context;
    String[] names;
    boolean[] Islocal;

    MySimpleArrayAdapter(Context c, String[] names, boolean[] Islocal) {
        super(c, R.layout.playlist_item, R.id.songTitle, names);

        this.context = c;
        this.names = names;
        this.Islocal = Islocal;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.playlist_item, parent, false);
        }

        ((TextView) row.findViewById(R.id.songTitle)).setText(names[position]);

        // A stored surah offers deleting, any other downloading.
        ImageButton btn_download = (ImageButton) ((ViewGroup) row).getChildAt(0);
        if (Islocal[position])
            btn_download.setImageResource(R.drawable.img_btn_delete);
        else
            btn_download.setImageResource(R.drawable.img_btn_download);

        return row;
    }
}
