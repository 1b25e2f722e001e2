package evdevo.blogspot.com.quransound;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Builds the surah list for the current reader. Each surah plays from the public Downloads folder
 * when its file is stored there, else from the reader's remote folder.
 */
public class SongsManager {

    /**
     * Filled by getPlayList: whether each position's file is stored in Downloads.
     */
    public boolean[] Islocal;

    /**
     * Returns one map per name, in order, with the name under "songTitle" and the path to play
     * under "songPath". Position i is surah i + 1.
     */
    public ArrayList<HashMap<String, String>> getPlayList(String[] names) {
        String PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/";
        String URLPATH = QuranSound.readerName.getReaderPath();
        String Reader = QuranSound.readerName.getReader();

        ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
        Islocal = new boolean[names.length];
        for (int i = 0; i < names.length; i++) {
            String number = String.format(Locale.ENGLISH, "%03d", (i + 1));
            File file = new File(PATH + Reader + number + ".mp3");
            Islocal[i] = file.exists();

            HashMap<String, String> song = new HashMap<String, String>();
            song.put("songTitle", names[i]);
            song.put("songPath", Islocal[i] ? file.getPath() : URLPATH + "/" + Reader + "/" + number + ".mp3");
            songsList.add(song);
        }
        return songsList;
    }
}
