/*
 * Drives the player screen through Robolectric, each test opening it the way the launcher's
 * English button does, so the player gets the launcher's intent and QuranSound.readerName as the
 * launcher set it. The before-step saves a local base as the reader path and captures each new
 * MediaPlayer's shadow in media. playable registers a source with the shadow player so it can be
 * prepared and started, and assertPlaying checks the last source set and that it really runs.
 * Tests cover a stored file restored from prefs, streaming with next and previous at both ends,
 * results from the surah and reader lists, and a source that cannot be opened.
 */
package evdevo.blogspot.com.quransound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The player's jobs, reached from the launcher's English button as the app reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidBuildingAnasheedPlayerActivityTest {

    /**
     * Base of every remote path: the launcher reads SelectedReaderPath back from prefs, so a surah
     * not stored plays from SERVER/<reader>/<NNN>.mp3.
     */
    private static final String SERVER = "http://127.0.0.1:8089";
    private ShadowMediaPlayer media;
    private SharedPreferences prefs;

    @Before
    public void pointPrefsAtLocalServer() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("QuranLoc", 0);
        prefs.edit().putString("SelectedReaderPath", SERVER).commit();
        // Each MediaPlayer created after this hands its shadow to media; the player makes one in
        // onCreate, so media is set once setup() returns.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> media = shadow);
    }

    /**
     * Builds the remote path for a surah numbered from 1, zero-padded to three digits:
     * remote("0041", 7) gives SERVER + "/0041/007.mp3".
     */
    private static String remote(String reader, int surah) {
        return String.format("%s/%s/%03d.mp3", SERVER, reader, surah);
    }

    private static String playable(String source) {
        // The shadow player needs media info for a source before it can prepare it; a 5000 ms
        // duration with no preparation delay lets prepare() and start() in playSong succeed at
        // once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(5000, 0));
        return source;
    }

    private AndroidBuildingAnasheedPlayerActivity playerFromLauncher() {
        // setup() takes the launcher through create, start and resume; the English button only
        // records the player intent, so it is replayed here into a new player activity.
        QuranSound launcher = Robolectric.buildActivity(QuranSound.class).setup().get();
        launcher.findViewById(R.id.btn_English).performClick();
        Intent player = shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(AndroidBuildingAnasheedPlayerActivity.class, player).setup().get();
    }

    private String title(Activity player) {
        return ((TextView) player.findViewById(R.id.songTitle)).getText().toString();
    }

    private void assertPlaying(String source) {
        // The shadow keeps the source as a DataSource, so the expected path is converted the same
        // way before comparing.
        assertEquals(DataSource.toDataSource(source), media.getDataSource());
        assertTrue(media.isReallyPlaying());
    }

    @Test
    public void playsTheStoredSurahRestoredFromPrefsAndSavesIt() throws Exception {
        // Saved index 4 is surah 5, so SongsManager looks for Downloads/0041005.mp3: reader code
        // then three-digit number, no separator. An empty file is enough, since only its existence
        // is checked.
        prefs.edit().putInt("songIndex", 4).commit();
        File stored = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "0041005.mp3");
        stored.getParentFile().mkdirs();
        new FileOutputStream(stored).close();
        playable(stored.getPath());

        AndroidBuildingAnasheedPlayerActivity player = playerFromLauncher();

        assertPlaying(stored.getPath());
        assertEquals("Al-Maidah", title(player));
        assertEquals(QuranSound.readerName.getReaderTitle(),
                ((TextView) player.findViewById(R.id.readerTitle)).getText().toString());
        // playSong saved the index and the reader fields; the path stays SERVER because the
        // launcher took it from these prefs.
        assertEquals(4, prefs.getInt("songIndex", -1));
        assertEquals("0041", prefs.getString("SelectedReader", null));
        assertEquals(SERVER, prefs.getString("SelectedReaderPath", null));

        // The play button toggles on the player's state: the first click pauses, the second starts
        // again.
        player.findViewById(R.id.btnPlay).performClick();
        assertFalse(media.isReallyPlaying());
        player.findViewById(R.id.btnPlay).performClick();
        assertTrue(media.isReallyPlaying());
    }

    @Test
    public void streamsWhenNotStoredAndMovesBetweenSurahsWithinTheEnds() {
        // Nothing is stored in Downloads, so every surah comes from SERVER; only the four sources
        // this test moves through are registered.
        playable(remote("0041", 1));
        playable(remote("0041", 2));
        playable(remote("0041", 113));
        playable(remote("0041", 114));
        AndroidBuildingAnasheedPlayerActivity player = playerFromLauncher();
        assertPlaying(remote("0041", 1));

        // At index 0 the previous button does nothing, so surah 1 keeps playing.
        player.findViewById(R.id.btnPrevious).performClick();
        assertPlaying(remote("0041", 1));
        player.findViewById(R.id.btnNext).performClick();
        assertPlaying(remote("0041", 2));
        player.findViewById(R.id.btnPrevious).performClick();
        assertPlaying(remote("0041", 1));

        // Index 112 is surah 113; completing it plays index 113, surah 114, the last of the 114
        // names, so next then stays there and the saved index is 113.
        player.playSong(112);
        media.invokeCompletionListener();
        assertPlaying(remote("0041", 114));
        player.findViewById(R.id.btnNext).performClick();
        assertPlaying(remote("0041", 114));
        assertEquals(113, prefs.getInt("songIndex", -1));
    }

    @Test
    public void playsTheSurahChosenInThePlaylist() {
        playable(remote("0041", 1));
        playable(remote("0041", 7));
        AndroidBuildingAnasheedPlayerActivity player = playerFromLauncher();

        // The list's result is handed back by receiveResult to onActivityResult, where code 100
        // plays the returned songIndex.
        player.findViewById(R.id.btnPlaylist).performClick();
        Intent open = shadowOf(player).getNextStartedActivity();
        PlayListActivity list = Robolectric.buildActivity(PlayListActivity.class, open).setup().get();
        ListView rows = list.getListView();
        // Position 6 is surah 7.
        rows.performItemClick(null, 6, 6);
        shadowOf(player).receiveResult(open, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());

        assertPlaying(remote("0041", 7));
        assertEquals("Al-Araf", title(player));
    }

    @Test
    public void playsTheCurrentSurahWithTheReaderChosenInTheReaderList() {
        playable(remote("0041", 1));
        // Reader 0011 is at position 1 of the English list; its path comes from the reader list,
        // not from SERVER, so its own remote surah 1 is registered.
        playable("http://islam-call.com/uploads/Quran/0011/001.mp3");
        AndroidBuildingAnasheedPlayerActivity player = playerFromLauncher();

        player.findViewById(R.id.btnReaders).performClick();
        Intent open = shadowOf(player).getNextStartedActivity();
        ReaderPlayListActivity readers = Robolectric.buildActivity(ReaderPlayListActivity.class, open).setup().get();
        readers.getListView().performItemClick(null, 1, 1);
        // Code 101 makes the player replay its current index, surah 1, now with the chosen reader,
        // and playSong saves that reader to prefs.
        shadowOf(player).receiveResult(open, shadowOf(readers).getResultCode(), shadowOf(readers).getResultIntent());

        assertPlaying("http://islam-call.com/uploads/Quran/0011/001.mp3");
        assertEquals("Abdul Basit Abdul Samad",
                ((TextView) player.findViewById(R.id.readerTitle)).getText().toString());
        assertEquals("0011", prefs.getString("SelectedReader", null));
    }

    @Test
    public void aSourceThatCannotBeOpenedIsToldAndTheScreenStays() {
        // No source is registered, so setDataSource throws inside playSong; the catch shows a
        // toast and resets the play icon, and the screen stays open.
        AndroidBuildingAnasheedPlayerActivity player = playerFromLauncher();

        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertFalse(player.isFinishing());
        assertFalse(media.isReallyPlaying());
    }
}
