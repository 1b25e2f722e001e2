/*
 * Exercises the surah list screen end to end: each test opens it through the launcher and player,
 * so the list is built for the default reader with its remote base taken from prefs, which the
 * before-step points at a local HTTP server. The server records every requested path in fetched
 * and answers with a body naming that path, so downloaded files can be compared byte for byte.
 * Files in Downloads are named by reader code and three-digit surah number; store creates empty
 * ones so a row starts with the delete icon. waitFor polls until background downloads end and
 * their main-thread follow-ups have run.
 */
package evdevo.blogspot.com.quransound;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The surah list's jobs, opened from the player as the app opens it, against a local HTTP server
 * on 127.0.0.1 that stands in for the recitation server: it serves "body of /<Reader>/<NNN>.mp3"
 * for every surah but 2, which it does not have.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayListActivityTest {

    private HttpServer server;
    /**
     * Synchronized because the server's own thread adds to it while the test thread reads it.
     */
    private final Set<String> fetched = Collections.synchronizedSet(new HashSet<String>());
    private final File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the chosen one is read back below to build the
        // reader path.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            fetched.add(path);
            byte[] body = ("body of " + path).getBytes("UTF-8");
            // Any path ending in /002.mp3 gets 404 with a body, every other path 200, so surah 2
            // is the only download that fails.
            exchange.sendResponseHeaders(path.endsWith("/002.mp3") ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("QuranLoc", 0).edit()
                .putString("SelectedReaderPath", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        downloads.mkdirs();
        // Clears the record of shown dialogs so getLatestAlertDialog only sees dialogs from this
        // test.
        ShadowAlertDialog.reset();
    }

    @After
    public void stopServer() {
        // Delay 0 stops the server at once when the test ends.
        server.stop(0);
    }

    private PlayListActivity openFromPlayer() {
        QuranSound launcher = Robolectric.buildActivity(QuranSound.class).setup().get();
        launcher.findViewById(R.id.btn_English).performClick();
        AndroidBuildingAnasheedPlayerActivity player = Robolectric.buildActivity(
                AndroidBuildingAnasheedPlayerActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        player.findViewById(R.id.btnPlaylist).performClick();
        Intent open = shadowOf(player).getNextStartedActivity();
        return Robolectric.buildActivity(PlayListActivity.class, open).setup().get();
    }

    private File stored(int surah) {
        // Surah 7 of reader 0041 gives Downloads/0041007.mp3, the same name SongsManager checks
        // for.
        return new File(downloads, String.format("0041%03d.mp3", surah));
    }

    private void store(int surah) throws Exception {
        new FileOutputStream(stored(surah)).close();
    }

    private ImageButton rowButton(PlayListActivity list, int position) {
        // The button is the row's first child, as MySimpleArrayAdapter expects;
        // ListView.getChildAt counts visible rows, so this matches the position only for rows on
        // screen from the top.
        return (ImageButton) ((LinearLayout) list.getListView().getChildAt(position)).getChildAt(0);
    }

    private int icon(ImageButton button) {
        // getCreatedFromResId tells which drawable resource the button currently shows.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    private int redrawnIcon(PlayListActivity list, int position) {
        // A row built with no view to reuse shows what the adapter now holds for that position,
        // not only what was set on the on-screen button.
        View row = list.getListAdapter().getView(position, null, list.getListView());
        return icon((ImageButton) ((LinearLayout) row).getChildAt(0));
    }

    private void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        // Up to 200 rounds of 50 ms, about ten seconds; each round idles the main looper so
        // callbacks posted meanwhile, such as toasts and icon changes, run before the next check.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void listsEverySurahWithItsDownloadOrDeleteIcon() throws Exception {
        // Surah 2 stored: row 1 must offer delete while row 0, not stored, offers download.
        store(2);
        PlayListActivity list = openFromPlayer();

        // One row per surah name, 114 in all.
        assertEquals(114, list.getListAdapter().getCount());
        assertEquals("Al-Fatihah", list.getListAdapter().getItem(0));
        assertEquals(R.drawable.img_btn_download, icon(rowButton(list, 0)));
        assertEquals(R.drawable.img_btn_delete, icon(rowButton(list, 1)));
    }

    @Test
    public void tappingARowReturnsItsIndexAndCloses() {
        PlayListActivity list = openFromPlayer();

        ListView rows = list.getListView();
        // Only the position matters: 6 comes back as songIndex with result code 100, which the
        // player reads as surah 7.
        rows.performItemClick(rows.getChildAt(3), 6, 6);

        assertEquals(100, shadowOf(list).getResultCode());
        assertEquals(6, shadowOf(list).getResultIntent().getIntExtra("songIndex", -1));
        assertTrue(list.isFinishing());
    }

    @Test
    public void aRowButtonDownloadsTheSurahOrDeletesTheStoredFile() throws Exception {
        store(2);
        PlayListActivity list = openFromPlayer();

        // Row 0 fetches /0041/001.mp3 into Downloads; waiting on the full length makes sure the
        // body is written before it is read.
        rowButton(list, 0).performClick();
        waitFor(() -> stored(1).length() == "body of /0041/001.mp3".length());
        assertEquals("body of /0041/001.mp3", new String(Files.readAllBytes(stored(1).toPath()), "UTF-8"));
        // Both the on-screen button and a freshly built row must now offer delete, so the
        // adapter's stored flag changed too.
        assertEquals(R.drawable.img_btn_delete, icon(rowButton(list, 0)));
        assertEquals(R.drawable.img_btn_delete, redrawnIcon(list, 0));

        // Row 1 is stored, so its button deletes the file right away, with no network wait.
        rowButton(list, 1).performClick();
        assertFalse(stored(2).exists());
        assertEquals(R.drawable.img_btn_download, icon(rowButton(list, 1)));
        assertEquals(R.drawable.img_btn_download, redrawnIcon(list, 1));
    }

    @Test
    public void aFailedRowDownloadIsReportedAndTheRowOffersDownloadingAgain() throws Exception {
        PlayListActivity list = openFromPlayer();
        String failed = list.getString(R.string.downloadFailed);

        // Row 1 asks for surah 2, which the server answers with 404; the failure toast marks the
        // end of the attempt.
        rowButton(list, 1).performClick();
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));

        // No file is left for the failed surah, and both views still offer download.
        assertFalse(stored(2).exists());
        assertEquals(R.drawable.img_btn_download, icon(rowButton(list, 1)));
        assertEquals(R.drawable.img_btn_download, redrawnIcon(list, 1));
    }

    @Test
    public void downloadAllFetchesEverySurahNotStoredThenCloses() throws Exception {
        // Surah 1 is already stored as an empty file, so download-all must skip it.
        store(1);
        PlayListActivity list = openFromPlayer();

        list.findViewById(R.id.btnDownloadAll).performClick();
        // Download-all first asks for confirmation; only the positive button starts it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(list::isFinishing);

        // 114 surahs less the stored one give 113 requests, the 404 for surah 2 included; surah 1
        // keeping length 0 shows it was not overwritten.
        assertEquals(113, fetched.size());
        assertFalse(fetched.contains("/0041/001.mp3"));
        assertEquals(0, stored(1).length());
        // Surah 2 is missing on the server: that is reported, and the surahs after it still get
        // their own bodies.
        assertFalse(stored(2).exists());
        assertEquals(list.getString(R.string.downloadFailed), ShadowToast.getTextOfLatestToast());
        assertArrayEquals("body of /0041/003.mp3".getBytes("UTF-8"), Files.readAllBytes(stored(3).toPath()));
        assertArrayEquals("body of /0041/114.mp3".getBytes("UTF-8"), Files.readAllBytes(stored(114).toPath()));
    }

    @Test
    public void downloadAllAnsweredNoFetchesNothing() throws Exception {
        PlayListActivity list = openFromPlayer();

        list.findViewById(R.id.btnDownloadAll).performClick();
        // The negative button only closes the dialog: no request is made and the list stays open.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(fetched.isEmpty());
        assertFalse(list.isFinishing());
    }

    @Test
    public void withoutANetworkBothButtonsShowTheInternetDialog() {
        PlayListActivity list = openFromPlayer();
        // With no active network, both the download-all button and a row button show the internet
        // dialog instead of fetching.
        shadowOf((ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        String title = list.getString(R.string.InternetTitle);

        list.findViewById(R.id.btnDownloadAll).performClick();
        assertEquals(title, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // Reset so the second check sees the row button's dialog, not the first one.
        ShadowAlertDialog.reset();
        rowButton(list, 0).performClick();
        assertEquals(title, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        assertTrue(fetched.isEmpty());
        assertFalse(stored(1).exists());
    }

    @Test
    public void backCloses() {
        PlayListActivity list = openFromPlayer();

        list.findViewById(R.id.btnBack).performClick();

        assertTrue(list.isFinishing());
    }
}
