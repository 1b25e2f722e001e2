/*
 * Launch screen that sets the interface language and starts the player. Each language button loads
 * the saved reader and the last played index from the "QuranLoc" preferences into the static
 * readerName and lang objects, then starts the player and closes this screen. Before the buttons
 * are wired, onCreate asks for runtime permissions and the overlay setting. It also opens the
 * database helper once so the reader table exists before any list screen reads it. The other
 * buttons open the store page, a share chooser and the contact screen. Because readerName and lang
 * are static, ReaderPlayListActivity reads and changes the same objects for as long as the process
 * lives.
 */
package evdevo.blogspot.com.quransound;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.google.android.gms.ads.InterstitialAd;

import java.util.Locale;

public class QuranSound extends Activity {

    /**
     * Request code sent with the overlay settings screen that testChatHeadPermission starts.
     */
    public static int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 5469;
    /**
     * Current reader for the whole process. The language buttons fill it here, and
     * ReaderPlayListActivity overwrites it when a row is chosen.
     */
    public static ReaderName readerName = new ReaderName();
    /**
     * Current interface language code, set to "AR" or "EN" by the buttons. ReaderPlayListActivity
     * passes it to getOrderedData to choose which name columns to load.
     */
    public static Lang lang = new Lang();


    private InterstitialAd interstitial;


    /**
     * Last played index, read back from preferences and sent to the player as the "songIndex"
     * extra. It is 0 when nothing was saved.
     */
    int songIndex = 0;
    /**
     * Request code that onRequestPermissionsResult matches against.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quran_sound);


        // On API 23 and later this can open the overlay settings screen and a permission dialog on
        // top of this activity.
        testDangerousPermission();


        // Opening a writable database makes SQLiteOpenHelper run onCreate on the first launch,
        // which fills the reader table from resources. The helper is closed right away because
        // only that side effect is needed.
        QuranSoundDBAdapter quranSoundHelper = new QuranSoundDBAdapter(this);
        quranSoundHelper.getWritableDatabase();
        quranSoundHelper.close();

        // A caller can send an EXIT extra of true to close the app through this screen. finish
        // only schedules the close, so the listener setup below still runs.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
        }


        Button btn_Arabic = findViewById(R.id.btn_Arabic);

        btn_Arabic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Changes both the process default locale and this context's resources to Arabic,
                // so strings loaded afterwards come out in Arabic.
                Locale locale = new Locale("ar");
                Locale.setDefault(locale);
                Configuration config = new Configuration(getResources().getConfiguration());
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());


                // Each value has a default for when nothing has been stored yet, so a first launch
                // still has a complete reader to play.
                SharedPreferences sharedPreferences = getSharedPreferences("QuranLoc",
                        MODE_PRIVATE);

                readerName.setReaderPath(sharedPreferences.getString("SelectedReaderPath", "http://islam-call.com/uploads/Quran"));
                readerName.setReader(sharedPreferences.getString("SelectedReader", "0041"));
                readerName.setReaderTitle(sharedPreferences.getString("ReaderTitle", "مشاري بن راشد العفاسي"));
                readerName.setReadingType(sharedPreferences.getString("ReadingType", "حفص عن عاصم- ترتيل"));

                // This must be set before leaving this screen, so that ReaderPlayListActivity,
                // when it opens, queries the Arabic name and reading-type columns.
                lang.setCurrentLanguage("AR");
                // Reading last used reader index from shared preferences
                readerName.readerIndex = sharedPreferences.getInt("readerIndex", 0);

                // Reading last played Sorah from shared preferences
                songIndex = sharedPreferences.getInt("songIndex", 0);

                // Calling player activity
                Intent in = new Intent(getApplicationContext(),
                        AndroidBuildingAnasheedPlayerActivity.class);

                // Sending songIndex to PlayerActivity
                in.putExtra("songIndex", songIndex);
                // Tags this launch with the string "7" under fRun. The receiving activity decides
                // what the value means.
                in.putExtra("fRun", "7");

                startActivity(in);
                // Finishing removes the language screen from the back stack, so pressing Back in
                // the player does not return here.
                finish();


            }
        });
        Button btn_English = findViewById(R.id.btn_English);

        btn_English.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Unlike the Arabic button, this one changes only the resources configuration and
                // leaves Locale.getDefault() unchanged.
                Configuration c = new Configuration(getResources().getConfiguration());
                c.locale = Locale.ENGLISH;
                getResources().updateConfiguration(c, getResources().getDisplayMetrics());


                SharedPreferences sharedPreferences = getSharedPreferences("QuranLoc",
                        MODE_PRIVATE);

                readerName.setReaderPath(sharedPreferences.getString("SelectedReaderPath", "http://islam-call.com/uploads/Quran"));
                readerName.setReader(sharedPreferences.getString("SelectedReader", "0041"));
                // The English defaults match the Arabic branch, so either button gives a complete
                // reader on a first run.
                readerName.setReaderTitle(sharedPreferences.getString("ReaderTitle", " Mishary bin Bashid Al-Afasy "));
                readerName.setReadingType(sharedPreferences.getString("ReadingType", "Hafs from Aasem - Tarteel"));
                // Reading last used reader index from shared preferences

                readerName.readerIndex = sharedPreferences.getInt("readerIndex", 0);


                lang.setCurrentLanguage("EN");

                // Reading last played Sorah from shared preferences

                songIndex = sharedPreferences.getInt("songIndex", 0);

                // Calling player activity
                Intent in = new Intent(getApplicationContext(),
                        AndroidBuildingAnasheedPlayerActivity.class);

                // Sending songIndex to PlayerActivity
                in.putExtra("songIndex", songIndex);
                in.putExtra("fRun", "7");

                startActivity(in);
                finish();


            }
        });

        ImageButton btnRateMain = findViewById(R.id.btnRateMe);

        btnRateMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Tries the store app's market scheme first. If no activity handles it, the catch
                // opens the web page for the same package id.
                Uri uri = Uri.parse("market://details?id=com.example.quransound");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=com.example.quransound")));
                }

            }
        });


        ImageButton btnShare = findViewById(R.id.btnShare);

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The subject and body come from string resources, so they follow whatever locale
                // the resources are currently set to.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");

                // Add data to the intent, the receiving app will decide
                // what to do with it.
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.shareSubject));
                shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.shareMessage));

                // createChooser always shows the app picker, even when the user has set a default
                // share target.
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.sharetitle)));
            }
        });


        ImageButton btnContactUs = findViewById(R.id.btnContactUs);

        btnContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the language buttons, this does not finish, so the launcher stays in the
                // back stack under the contact screen.
                Intent in = new Intent(getApplicationContext(),
                        ContactUs.class);


                startActivity(in);

            }
        });

    }


    /**
     * The ad is shown only after it reports that it has loaded. Calling this earlier does nothing.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }

    }

    /**
     * Handles only the code sent by testDangerousPermission; any other request code goes to the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {


            case REQUEST_CODE_ASK_PERMISSIONS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /* request necessary permissions from the user when running on Android 6.0 (API 23) or later */
    @TargetApi(Build.VERSION_CODES.M)
    void testDangerousPermission() {
        // Below API 23, permissions are granted at install time, so nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {


            // Opens the overlay settings screen first when drawing over other apps is not yet
            // allowed.
            testChatHeadPermission();
            // A single missing permission is enough to request the whole set again. The answer
            // comes back to onRequestPermissionsResult with REQUEST_CODE_ASK_PERMISSIONS.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.SYSTEM_ALERT_WINDOW) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
                requestPermissions(new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                        REQUEST_CODE_ASK_PERMISSIONS);

            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void testChatHeadPermission() {
        // Settings.canDrawOverlays exists only from API 23, so the runtime version check is still
        // needed even with @TargetApi.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            // Opens the system settings screen for this package, where the user switches the
            // overlay setting on or off.
            startActivityForResult(intent, ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
        }
    }
}
