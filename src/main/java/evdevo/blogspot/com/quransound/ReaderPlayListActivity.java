/*
 * Screen listing every reader from the database in sorting order. Tapping a row makes that reader
 * current, and tapping its star likes or unlikes it. onCreate loads the rows in the current
 * language and keeps the arrays in static fields that the adapter shares, so a star toggle changes
 * the same SortingOrder array the adapter draws from. A selection goes into QuranSound.readerName
 * and its index into preferences. The screen then either starts the player or returns result 101,
 * depending on the fRun extra.
 */
package evdevo.blogspot.com.quransound;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

public class ReaderPlayListActivity extends ListActivity {

    ListView list;


    /**
     * These static arrays are the same array objects the helper filled, and they hold the rows
     * from the most recent onCreate.
     */
    public static String[] ReadersNames;

    static String[] ReadingLinkPath;
    static String[] ReadingType;
    static String[] ReadersLinks;
    static int[] SortingOrder;
    static int[] ReaderID;

    QuranSoundDBAdapter quranSoundHelper;
    /**
     * Stays empty when the intent has no extras. The later comparison with "6" is then false, so a
     * selection returns a result instead of starting the player.
     */
    String FirstRun = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.readerlist);


        quranSoundHelper = new QuranSoundDBAdapter(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            FirstRun = extras.getString("fRun");
        }

        // QuranSound must set the language first, because it decides which name and reading-type
        // columns are loaded.
        quranSoundHelper.getOrderedData(QuranSound.lang.getCurrentLanguage());

        ReadersNames = quranSoundHelper.DBReadersNames;
        ReadingType = quranSoundHelper.DBReadingType;
        ReadersLinks = quranSoundHelper.DBReadersLinks;
        SortingOrder = quranSoundHelper.DBSortingOrder;
        ReaderID = quranSoundHelper.DBReaderID;


        ReaderAdapter adapter = new ReaderAdapter(this, ReadersNames,
                ReadingType, ReadersLinks, SortingOrder);


        list = getListView();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The link column becomes the reader code. The base path is a fixed value here,
                // not one read from the database.
                QuranSound.readerName.setReader(ReadersLinks[position]);
                QuranSound.readerName.setReaderPath("http://islam-call.com/uploads/Quran");
                QuranSound.readerName.setReaderTitle(ReadersNames[position]);
                QuranSound.readerName.setReadingType(ReadingType[position]);
                // Stores the list position, which depends on the SortingOrder sort that was
                // current when the list loaded.
                QuranSound.readerName.readerIndex = position;

                SharedPreferences sharedPreferences = getSharedPreferences("QuranLoc",
                        MODE_PRIVATE);

                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("readerIndex", QuranSound.readerName.readerIndex); // Storing integer

                // commit writes synchronously, so the index is saved before the screen finishes.
                editor.commit(); // commit changes


                // When the caller passed "6", the player is started with fRun "5". Otherwise
                // result code 101 is set for the activity that started this one, with an intent
                // that carries no extras.
                if (FirstRun.equals("6")) {
                    Intent i = new Intent(getApplicationContext(),
                            AndroidBuildingAnasheedPlayerActivity.class);
                    i.putExtra("fRun", "5");
                    startActivity(i);
                } else {
                    Intent in = new Intent(getApplicationContext(),
                            AndroidBuildingAnasheedPlayerActivity.class);
                    setResult(101, in);
                }
                finish();

            }
        });


        ImageButton btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    /**
     * Receives the star button as v and finds its row from the view's place in the list. It
     * switches the row between 1 (liked, filled star) and 2 (not liked, empty star), writes the
     * value to the database and updates the shared array. Recycled rows therefore redraw with the
     * new state, while the list order changes only on the next load.
     */
    public void likeThisReader(View v) {
        int position = getListView().getPositionForView(v);

        ImageButton imgStar = (ImageButton) v;

        if (SortingOrder[position] != 1) {
            imgStar.setImageResource(R.drawable.btn_star_on_normal);
            // The row is matched by ReaderID, which is the database _id, not by list position.
            quranSoundHelper.updateReaderLike(quranSoundHelper.getWritableDatabase(), ReaderID[position], 1);

            SortingOrder[position] = 1;
        } else {
            imgStar.setImageResource(R.drawable.btn_star_off_normal);

            quranSoundHelper.updateReaderLike(quranSoundHelper.getWritableDatabase(), ReaderID[position], 2);
            SortingOrder[position] = 2;
        }
    }

}
