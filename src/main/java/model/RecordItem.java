package model;

/**
 * One recording in the list of YourRecordFilesActivity: file name, last-modified date and size,
 * both already formatted for display.
 */
public class RecordItem {
    private String fileName;
    private String date;
    private String size;

    public RecordItem(String fileName, String date, String size) {
        this.fileName = fileName;
        this.date = date;
        this.size = size;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDate() {
        return date;
    }

    public String getSize() {
        return size;
    }
}
