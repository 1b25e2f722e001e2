/*
 * List adapter that shows one reader per row, with its name, its reading type and a star. The star
 * is filled when that reader's SortingOrder entry is 1. Every field is read by list position, so
 * the arrays must match the titles array given to the superclass in length and order.
 */
package evdevo.blogspot.com.quransound;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class ReaderAdapter extends ArrayAdapter<String> {
    Context context;
    String[] ReaderTitle;
    String[] ReadingTypeDesc;
    String[] ReadingLink;

    /**
     * A value of 1 draws a filled star; any other value draws an empty one.
     */
    int[] SortingOrder;

    ReaderAdapter(Context c, String[] readerString, String[] ReadingType,
                    String[] stringReadingLink, int[] SortingOrder) {
        super(c, R.layout.reader_row_item, R.id.textViewReaader, readerString);

        this.context = c;
        this.ReaderTitle = readerString;
        this.ReadingTypeDesc = ReadingType;
        this.ReadingLink = stringReadingLink;
        this.SortingOrder = SortingOrder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        MyViewHolder holder = null;

        // Each row is inflated once and then recycled. The holder stored in the tag saves
        // repeating findViewById on every bind.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater
                    .inflate(R.layout.reader_row_item, parent, false);
            holder = new MyViewHolder(row);

            row.setTag(holder);
        } else {
            holder = (MyViewHolder) row.getTag();
        }

        holder.txtReader.setText(this.ReaderTitle[position]);
        holder.txtReadingType.setText(this.ReadingTypeDesc[position]);

        if (SortingOrder[position] == 1)
            holder.imgStar.setImageResource(R.drawable.btn_star_on_normal);
        else
            holder.imgStar.setImageResource(R.drawable.btn_star_off_normal);

        return row;
    }

    /**
     * Holds a row's three child views and is created once for each inflated row.
     */
    class MyViewHolder {
        ImageView imgStar;
        TextView txtReader;
        TextView txtReadingType;

        MyViewHolder(View v) {
            imgStar = v.findViewById(R.id.imgStar);
            txtReader = v.findViewById(R.id.textViewReaader);
            txtReadingType = v
                    .findViewById(R.id.textViewReadingType);

        }

    }

}
