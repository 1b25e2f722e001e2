/*
 * SQLite store for the reader catalogue. On first open, onCreate creates one table and inserts a
 * row for each entry of the ReadersNames array. Names and reading types come from Arabic and
 * English resource copies, while links and sorting order come from the Arabic copy. getOrderedData
 * reads every row, sorted by SortingOrder, into the public DB* arrays, which the list screen then
 * uses by position. updateReaderLike rewrites one row's SortingOrder to mark it liked or not
 * liked. onUpgrade drops the table and rebuilds it from resources.
 */
package evdevo.blogspot.com.quransound;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Locale;

public class QuranSoundDBAdapter extends SQLiteOpenHelper {

    // Database Name
    private static final String DATABASE_NAME = "quransound.db";

    // Database version
    private static final int DATABASE_VERSION = 1;

    // Table name
    private static final String TABLE_NAME = "ReaderTable";

    // Table columns
    private static final String RID = "_id";
    private static final String ReadersNames_A = "ReadersNames_A";
    private static final String ReadersNames_E = "ReadersNames_E";
    private static final String ReaderPath = "ReaderPath";
    private static final String RradingType_A = "RradingType_A";
    private static final String RradingType_E = "RradingType_E";
    private static final String SortingOrder = "SortingOrder";
    /**
     * getOrderedData fills these arrays in query order, sized to the rows the query returns.
     */
    public String[] DBReadersNames = new String[139];
    public String[] DBReadingType = new String[139];
    public String[] DBReadersLinks = new String[139];
    public int[] DBSortingOrder = new int[139];
    public int[] DBReaderID = new int[139];
    // Table drop sql statement
    private static final String DROP_TABLE = "DROP TABLE IF EXISTS " +
                    TABLE_NAME;

    // Database creation sql statement
    private static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS "
                    +
                    TABLE_NAME
                    + " ("
                    + RID
                    + " INTEGER PRIMARY KEY, "
                    + ReadersNames_A
                    + " VARCHAR(255), "
                    + ReadersNames_E
                    + " VARCHAR(255), "
                    + ReaderPath
                    + " VARCHAR(255), "
                    + RradingType_A
                    + " VARCHAR(255), "
                    + RradingType_E
                    + " VARCHAR(255), "
                    + SortingOrder
                    + " INTEGER" + ")";

    /**
     * Kept so onCreate can load resources and report errors through Message.
     */
    private Context context;



    public QuranSoundDBAdapter(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        try {
            // IF NOT EXISTS lets this statement run without error when the table is already there.
            db.execSQL(CREATE_TABLE);


            // Resources built for a fixed locale, so both language versions of each array can be
            // read whatever the device locale is.
            Resources res = getResourcesByLocale(context, "AR");
            String[] _ReadersNames_A = res.getStringArray(R.array.ReadersNames);
            String[] _RradingType_A = res.getStringArray(R.array.ReadingType);

            Resources res_en = getResourcesByLocale(context, "EN");
            String[] _ReadersNames_E = res_en.getStringArray(R.array.ReadersNames);
            String[] _RradingType_E = res_en.getStringArray(R.array.ReadingType);

            // Links and sorting order come only from the Arabic copy, so they need to be the same
            // in every locale.
            String[] _ReaderPath = res.getStringArray(R.array.ReadersLinks);
            String[] _SortingOrder = res.getStringArray(R.array.SortingOrder);

            ContentValues _Values = null;
            // The length of the Arabic names array sets the number of rows. Every other array must
            // have at least that many entries, or indexing into it throws.
            for (int i = 0, _Length = _ReadersNames_A.length; i < _Length; i++) {
                _Values = new ContentValues();
                // _id starts at 1, so resource entry i becomes row i+1; for example, the first
                // reader gets id 1.
                _Values.put(RID, i + 1);
                _Values.put(ReadersNames_A, _ReadersNames_A[i]);
                _Values.put(RradingType_A, _RradingType_A[i]);
                _Values.put(ReadersNames_E, _ReadersNames_E[i]);
                _Values.put(RradingType_E, _RradingType_E[i]);

                _Values.put(ReaderPath, _ReaderPath[i]);
                // SortingOrder is stored from the resource string, and the column's INTEGER
                // affinity turns numeric text into an integer.
                _Values.put(SortingOrder, _SortingOrder[i]);


                // insert returns -1 on failure instead of throwing, so a row that fails is simply
                // left out.
                db.insert(TABLE_NAME, null, _Values);
            }

        } catch (SQLException e) {
            // The error is shown to the user instead of being rethrown, so the helper still opens
            // with the rows already written.
            Message.message(context, "" + e.getMessage().toString());
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Dropping the table discards every row, including liked flags, before onCreate
            // refills it from resources.
            db.execSQL(DROP_TABLE);
            onCreate(db);
        } catch (SQLException e) {
            Message.message(context, "" + e.getMessage().toString());
        }
    }
    /**
     * Sets SortingOrder on the row whose _id equals Rid. The list screen uses 1 for liked and 2
     * for not liked, so liked readers sort first.
     */
    public void updateReaderLike(SQLiteDatabase db, int Rid, int val) {
        ContentValues data = new ContentValues();
        data.put(SortingOrder, val);
        db.update(TABLE_NAME, data, RID + "=" + Rid, null);
    }
    /**
     * Replaces each DB* array with a new one sized to the row count and fills them in ascending
     * SortingOrder. Lang chooses which language columns supply the names and reading types. The
     * database is closed when this returns.
     */
    public void getOrderedData(String Lang){

        String qrReadersNames="";
        String qrReadersType="";
        String qrReaderPath="ReaderPath";
        String qrReaderID="_id";
        String qrSortingOrder="SortingOrder";

        if (Lang == "AR"){
            qrReadersNames="ReadersNames_A";
            qrReadersType="RradingType_A";
        }
        else{
            qrReadersNames="ReadersNames_E";
            qrReadersType="RradingType_E";
        }

        String columns[] = new String[] { qrReaderID,qrReadersNames, qrReaderPath, qrReadersType,qrSortingOrder};
        SQLiteDatabase db = getReadableDatabase();
        try {
            // Sorting by SortingOrder puts 1 (liked) ahead of 2. Rows with equal values come back
            // in no defined order.
            Cursor c = db.query(TABLE_NAME, columns, null, null, null, null,
                     qrSortingOrder);
            if (c != null) {
                DBReadersNames = new String[c.getCount()];
                DBReadingType = new String[c.getCount()];
                DBReadersLinks = new String[c.getCount()];
                DBSortingOrder = new int[c.getCount()];
                DBReaderID = new int[c.getCount()];
                // With zero rows, moveToFirst leaves the cursor past the end, so the loop never
                // runs and the arrays stay empty.
                c.moveToFirst();

                int i = 0;
                while (!c.isAfterLast()) {
                    // looping through all rows and adding them to the arrays
                    DBReadersNames[i] =   c.getString(c.getColumnIndex(qrReadersNames));
                    DBReadingType[i] =  c.getString(c.getColumnIndex(qrReadersType));
                    DBReadersLinks[i] =  c.getString(c.getColumnIndex(qrReaderPath));
                    DBSortingOrder[i] =  c.getInt(c.getColumnIndex(qrSortingOrder));
                    DBReaderID[i] =  c.getInt(c.getColumnIndex(qrReaderID));

                    i = i + 1;
                    c.moveToNext();
                }
                c.close();
            }
        }catch (SQLiteException e) {
            // On a query error the arrays keep whatever they held at that moment, and the finally
            // block still closes the database.
            return;
        }finally
        {
            if (db != null)
                db.close();
        }


    }
    /**
     * Builds a separate Resources over the same assets with only the locale changed, leaving the
     * context's own configuration as it was.
     */
    Resources getResourcesByLocale(Context context, String localeName){
        Configuration conf = new Configuration(context.getResources().getConfiguration());
        Locale locale = new Locale(localeName);
        conf.locale = locale;
        return new Resources(context.getResources().getAssets(), context.getResources().getDisplayMetrics(), conf);
    }



}
