/*
 * Exercises the reader list screen through Robolectric, opened from a player that a launcher
 * language button started, so the reader table seeded on the launcher's first start is in place.
 * The player field keeps that player so reopen can open the list again after a change, and
 * sortingOrderOf reads a reader's SortingOrder straight from ReaderTable to check what starring
 * wrote. Tests cover the names shown per language, starring and unstarring, choosing a reader with
 * result 101, the first-run path that starts a new player, back, and a database upgrade.
 */
package evdevo.blogspot.com.quransound;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The reader list's jobs, opened from the player after the launcher's language button, with the
 * table the launcher seeds on first start.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderPlayListActivityTest {

    private AndroidBuildingAnasheedPlayerActivity player;

    private ReaderPlayListActivity openFromPlayer(int languageButton) {
        QuranSound launcher = Robolectric.buildActivity(QuranSound.class).setup().get();
        launcher.findViewById(languageButton).performClick();
        player = Robolectric.buildActivity(AndroidBuildingAnasheedPlayerActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        // reopen reuses the player field, so openFromPlayer must have run before it.
        return reopen();
    }

    private ReaderPlayListActivity reopen() {
        player.findViewById(R.id.btnReaders).performClick();
        return Robolectric.buildActivity(ReaderPlayListActivity.class,
                shadowOf(player).getNextStartedActivity()).setup().get();
    }

    private static String[] column(ListAdapter adapter) {
        String[] items = new String[adapter.getCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = (String) adapter.getItem(i);
        }
        return items;
    }

    private static int sortingOrderOf(String englishName) {
        // Reads the SortingOrder of the first row whose English name matches.
        Cursor c = new QuranSoundDBAdapter(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(
                "SELECT SortingOrder FROM ReaderTable WHERE ReadersNames_E = ?", new String[]{englishName});
        c.moveToFirst();
        return c.getInt(0);
    }

    @Test
    public void listsExactlyTheReadersInTheChosenLanguage() {
        ReaderPlayListActivity english = openFromPlayer(R.id.btn_English);
        assertArrayEquals(new String[]{"Mishary bin Rashid Al-Afasy", "Abdul Basit Abdul Samad", "Mahmoud Khalil Al-Hussary"},
                column(english.getListView().getAdapter()));
        // ReadingType is a static array filled for the language the list was opened in, so it is
        // checked right after each opening.
        assertEquals("Hafs from Aasem - Mujawwad", ReaderPlayListActivity.ReadingType[1]);

        ReaderPlayListActivity arabic = openFromPlayer(R.id.btn_Arabic);
        assertArrayEquals(new String[]{"مشاري بن راشد العفاسي", "عبد الباسط عبد الصمد", "محمود خليل الحصري"},
                column(arabic.getListView().getAdapter()));
        assertEquals("حفص عن عاصم- تجويد", ReaderPlayListActivity.ReadingType[1]);
    }

    @Test
    public void aStarredReaderIsListedFirstAndCanBeUnstarred() {
        ReaderPlayListActivity readers = openFromPlayer(R.id.btn_English);
        // Starring the third row lights its star and writes SortingOrder 1; reopened, that reader
        // comes first, and unstarring it there writes 2.
        ImageButton star = readers.getListView().getChildAt(2).findViewById(R.id.imgStar);

        star.performClick();
        assertEquals(R.drawable.btn_star_on_normal, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertEquals(1, sortingOrderOf("Mahmoud Khalil Al-Hussary"));

        readers = reopen();
        assertEquals("Mahmoud Khalil Al-Hussary", readers.getListView().getAdapter().getItem(0));
        readers.getListView().getChildAt(0).findViewById(R.id.imgStar).performClick();
        assertEquals(2, sortingOrderOf("Mahmoud Khalil Al-Hussary"));
    }

    @Test
    public void choosingAReaderSetsItSavesItsIndexAndAnswers101() {
        ReaderPlayListActivity readers = openFromPlayer(R.id.btn_English);
        ListView list = readers.getListView();

        // Position 1 picks reader 0011: the list sets readerName's fields, saves readerIndex 1 in
        // prefs, answers 101 and closes, which makes the player replay its surah with that reader.
        list.performItemClick(list.getChildAt(1), 1, 1);

        assertEquals("0011", QuranSound.readerName.getReader());
        assertEquals("Abdul Basit Abdul Samad", QuranSound.readerName.getReaderTitle());
        assertEquals("Hafs from Aasem - Mujawwad", QuranSound.readerName.getReadingType());
        assertEquals(1, QuranSound.readerName.readerIndex);
        assertEquals(1, readers.getSharedPreferences("QuranLoc", 0).getInt("readerIndex", -1));
        assertEquals(101, shadowOf(readers).getResultCode());
        assertTrue(readers.isFinishing());
    }

    @Test
    public void choosingAReaderOnFirstRunStartsANewPlayer() {
        openFromPlayer(R.id.btn_English);
        // Opened with fRun "6" rather than from the player, a choice starts a new player with fRun
        // "5", which then plays the surah saved in prefs.
        ReaderPlayListActivity readers = Robolectric.buildActivity(ReaderPlayListActivity.class,
                new Intent(player, ReaderPlayListActivity.class).putExtra("fRun", "6")).setup().get();

        readers.getListView().performItemClick(null, 0, 0);

        Intent started = shadowOf(readers).getNextStartedActivity();
        assertEquals(AndroidBuildingAnasheedPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("5", started.getStringExtra("fRun"));
    }

    @Test
    public void backCloses() {
        ReaderPlayListActivity readers = openFromPlayer(R.id.btn_English);

        readers.findViewById(R.id.btnBack).performClick();

        assertTrue(readers.isFinishing());
    }

    @Test
    public void upgradeDropsTheStarsAndReseeds() {
        // Starring the first reader changes its SortingOrder; onUpgrade from 1 to 2 must drop that
        // and reseed the three readers, leaving it at its seeded value 2.
        openFromPlayer(R.id.btn_English).getListView().getChildAt(0).findViewById(R.id.imgStar).performClick();
        QuranSoundDBAdapter helper = new QuranSoundDBAdapter(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();

        helper.onUpgrade(db, 1, 2);

        assertEquals(2, sortingOrderOf("Mishary bin Rashid Al-Afasy"));
        assertEquals(3, db.rawQuery("SELECT * FROM ReaderTable", null).getCount());
    }
}
