/*
 * Mutable holder for the selected reader: its code, base path, title and reading type, plus its
 * position in the ordered list. QuranSound keeps one static instance, which the launcher fills
 * from preferences and the list screen overwrites when a row is chosen.
 */
package evdevo.blogspot.com.quransound;

public class ReaderName {

    private String SelectedReader = "";
    private String SelectedReaderPath = "";
    private String ReaderTitle = "";
    private String ReadingType = "";
    /**
     * Position in the list as sorted by getOrderedData, not the database _id. It is saved under
     * readerIndex in preferences.
     */
    public int readerIndex = 0;

    public String getReader() {
        return SelectedReader;
    }

    public void setReader(String Reader) {
        this.SelectedReader = Reader;
    }

    public String getReaderPath() {
        return SelectedReaderPath;
    }

    public void setReaderPath(String ReaderPath) {
        this.SelectedReaderPath = ReaderPath;
    }

    public String getReaderTitle() {
        return ReaderTitle;
    }

    public void setReaderTitle(String Title) {
        this.ReaderTitle = Title;
    }

    public String getReadingType() {
        return ReadingType;
    }

    public void setReadingType(String ReadingType) {
        this.ReadingType = ReadingType;
    }
}
