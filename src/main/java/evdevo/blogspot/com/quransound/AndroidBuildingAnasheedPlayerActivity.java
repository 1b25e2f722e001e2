package evdevo.blogspot.com.quransound;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Player screen: plays surah songIndex for QuranSound.readerName, from Downloads when the file is
 * stored there, else from the reader's remote folder, and saves the surah and the reader to the
 * "QuranLoc" preferences each time one starts.
 */
public class AndroidBuildingAnasheedPlayerActivity extends Activity {

    private MediaPlayer mp;
    private ImageButton btnPlay;
    private TextView songTitle;
    private TextView readerTitle;
    private TextView readingType;
    private String[] AnasheedNames;
    int songIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player);

        btnPlay = findViewById(R.id.btnPlay);
        songTitle = findViewById(R.id.songTitle);
        readerTitle = findViewById(R.id.readerTitle);
        readingType = findViewById(R.id.readingType);
        AnasheedNames = getResources().getStringArray(R.array.AnasheedNames);

        mp = new MediaPlayer();
        // At the end of a surah the next one plays; the last surah stops there.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                if (songIndex < AnasheedNames.length - 1) {
                    playSong(songIndex + 1);
                } else {
                    btnPlay.setImageResource(R.drawable.btn_play);
                }
            }
        });

        // Started with fRun "5" by the reader list, there is no songIndex: the last saved surah plays.
        SharedPreferences sharedPreferences = getSharedPreferences("QuranLoc", MODE_PRIVATE);
        playSong(getIntent().getIntExtra("songIndex", sharedPreferences.getInt("songIndex", 0)));

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mp.isPlaying()) {
                    mp.pause();
                    btnPlay.setImageResource(R.drawable.btn_play);
                } else {
                    mp.start();
                    btnPlay.setImageResource(R.drawable.btn_pause);
                }
            }
        });

        ImageButton btnNext = findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (songIndex < AnasheedNames.length - 1) {
                    playSong(songIndex + 1);
                }
            }
        });

        ImageButton btnPrevious = findViewById(R.id.btnPrevious);
        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (songIndex > 0) {
                    playSong(songIndex - 1);
                }
            }
        });

        ImageButton btnPlaylist = findViewById(R.id.btnPlaylist);
        btnPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getApplicationContext(), PlayListActivity.class), 100);
            }
        });

        ImageButton btnReaders = findViewById(R.id.btnReaders);
        btnReaders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an fRun extra the reader list answers with result code 101.
                startActivityForResult(new Intent(getApplicationContext(), ReaderPlayListActivity.class), 101);
            }
        });
    }

    /**
     * Result 100 comes from PlayListActivity with the chosen "songIndex"; result 101 from
     * ReaderPlayListActivity after it has set QuranSound.readerName, so the current surah plays again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 100) {
            playSong(data.getIntExtra("songIndex", 0));
        } else if (resultCode == 101) {
            playSong(songIndex);
        }
    }

    /**
     * Plays the surah at list position index, taking its path from SongsManager, shows it with the
     * reader and saves both to the preferences.
     */
    public void playSong(int index) {
        songIndex = index;
        ReaderName reader = QuranSound.readerName;
        songTitle.setText(AnasheedNames[index]);
        readerTitle.setText(reader.getReaderTitle());
        readingType.setText(reader.getReadingType());

        SharedPreferences.Editor editor = getSharedPreferences("QuranLoc", MODE_PRIVATE).edit();
        editor.putInt("songIndex", index);
        editor.putString("SelectedReaderPath", reader.getReaderPath());
        editor.putString("SelectedReader", reader.getReader());
        editor.putString("ReaderTitle", reader.getReaderTitle());
        editor.putString("ReadingType", reader.getReadingType());
        editor.commit();

        String songPath = new SongsManager().getPlayList(AnasheedNames).get(index).get("songPath");
        try {
            mp.reset();
            mp.setDataSource(songPath);
            mp.prepare();
            mp.start();
            btnPlay.setImageResource(R.drawable.btn_pause);
        } catch (Exception e) {
            btnPlay.setImageResource(R.drawable.btn_play);
            Message.message(this, "" + e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        mp.release();
        super.onDestroy();
    }
}
