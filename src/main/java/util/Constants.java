package util;

public class Constants {

    /** Folder, inside the app's external files dir, that holds the voice recordings. */
    public static final String RECORD_DIR = "records";
}
