/*
 * Exercises the launcher screen QuranSound through Robolectric. Each language button sets the
 * static QuranSound.lang and QuranSound.readerName, restoring the reader and surah from the
 * QuranLoc preferences or falling back to a default reader, records a player intent carrying
 * songIndex and then finishes. Other tests cover the rate, share and contact buttons, the
 * permission and overlay requests made on start, seeding ReaderTable, and closing when started
 * with an EXIT extra.
 */
package evdevo.blogspot.com.quransound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The launcher's jobs, each through QuranSound as the app starts it. Running this class alone is
 * the app's start in its host.
 */
@RunWith(RobolectricTestRunner.class)
public class QuranSoundTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private QuranSound launch() {
        return Robolectric.buildActivity(QuranSound.class).setup().get();
    }

    @Test
    public void arabicRestoresReaderAndSurahFromPrefsAndOpensPlayer() {
        // Every reader field the launcher restores gets a distinct saved value, so each assertion
        // below shows it came from prefs.
        app.getSharedPreferences("QuranLoc", 0).edit().putString("SelectedReaderPath", "http://127.0.0.1:1")
                .putString("SelectedReader", "0011").putString("ReaderTitle", "t").putString("ReadingType", "r")
                .putInt("readerIndex", 1).putInt("songIndex", 4).commit();
        QuranSound launcher = launch();

        launcher.findViewById(R.id.btn_Arabic).performClick();

        Intent player = shadowOf(launcher).getNextStartedActivity();
        assertEquals(AndroidBuildingAnasheedPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The player gets the saved surah index 4 and fRun "7", and the Arabic button also
        // switches the resource locale to ar.
        assertEquals(4, player.getIntExtra("songIndex", -1));
        assertEquals("7", player.getStringExtra("fRun"));
        assertEquals("AR", QuranSound.lang.getCurrentLanguage());
        assertEquals("ar", launcher.getResources().getConfiguration().locale.getLanguage());
        assertEquals("http://127.0.0.1:1", QuranSound.readerName.getReaderPath());
        assertEquals("0011", QuranSound.readerName.getReader());
        assertEquals("t", QuranSound.readerName.getReaderTitle());
        assertEquals("r", QuranSound.readerName.getReadingType());
        assertEquals(1, QuranSound.readerName.readerIndex);
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void englishWithoutPrefsUsesTheDefaults() {
        // With no prefs, songIndex defaults to 0 and readerName gets reader 0041 at index 0 with
        // the default path and reading type.
        QuranSound launcher = launch();

        launcher.findViewById(R.id.btn_English).performClick();

        Intent player = shadowOf(launcher).getNextStartedActivity();
        assertEquals(0, player.getIntExtra("songIndex", -1));
        assertEquals("EN", QuranSound.lang.getCurrentLanguage());
        assertEquals("0041", QuranSound.readerName.getReader());
        assertEquals("http://islam-call.com/uploads/Quran", QuranSound.readerName.getReaderPath());
        assertEquals("Hafs from Aasem - Tarteel", QuranSound.readerName.getReadingType());
        assertEquals(0, QuranSound.readerName.readerIndex);
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void rateFallsBackToTheWebPageWithoutAMarketApp() {
        // Only this web intent has a resolver registered; with checkActivities on, starting an
        // intent nothing resolves throws, so the market intent fails and the launcher must fall
        // back to this page, compared by its data.
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=com.example.quransound"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        QuranSound launcher = launch();
        // Drops the intents recorded during start-up, such as the overlay settings request, so the
        // next started one is the button's.
        shadowOf(launcher).clearNextStartedActivities();
        shadowOf(app).checkActivities(true);

        launcher.findViewById(R.id.btnRateMe).performClick();

        assertEquals(web.getData(), shadowOf(launcher).getNextStartedActivity().getData());
    }

    @Test
    public void shareOpensAChooserWithSubjectAndMessage() {
        QuranSound launcher = launch();
        shadowOf(launcher).clearNextStartedActivities();

        launcher.findViewById(R.id.btnShare).performClick();

        Intent chooser = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the share intent under EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.shareSubject), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(app.getString(R.string.shareMessage), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void contactUsOpensTheContactScreen() {
        QuranSound launcher = launch();
        shadowOf(launcher).clearNextStartedActivities();

        launcher.findViewById(R.id.btnContactUs).performClick();

        Intent contact = shadowOf(launcher).getNextStartedActivity();
        ContactUs screen = Robolectric.buildActivity(ContactUs.class, contact).setup().get();
        // The contact screen's text is the first child of its content view.
        TextView text = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(R.string.contact_us), text.getText().toString());
    }

    @Test
    public void startUpAsksForPermissionsSeedsReadersAndClosesOnExit() {
        QuranSound launcher = launch();

        ShadowActivity shadow = shadowOf(launcher);
        // Start-up requests storage write permission, opens overlay-permission settings and fills
        // ReaderTable with one row per ReadersNames entry.
        assertTrue(Arrays.asList(shadow.getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        List<String> started = new ArrayList<>();
        // Drains every recorded start, since the overlay request need not be the latest one.
        for (Intent i; (i = shadow.getNextStartedActivity()) != null; ) {
            started.add(i.getAction());
        }
        assertTrue(started.contains(Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
        Cursor readers = new QuranSoundDBAdapter(app).getReadableDatabase()
                .rawQuery("SELECT * FROM ReaderTable", null);
        assertEquals(app.getResources().getStringArray(R.array.ReadersNames).length, readers.getCount());
        assertFalse(launcher.isFinishing());

        // A launch with EXIT set to true finishes straight away.
        QuranSound exit = Robolectric.buildActivity(QuranSound.class,
                new Intent(app, QuranSound.class).putExtra("EXIT", true)).setup().get();
        assertTrue(exit.isFinishing());
    }
}
