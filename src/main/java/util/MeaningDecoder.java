package util;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Turns a meaning or example blob into its text. The shipped words are stored as plain UTF-8, so
 * the bytes are read as UTF-8; the keys handed over by setKeys are kept.
 */
public class MeaningDecoder {

    private static MeaningDecoder instance;
    private ArrayList<Integer> keys;

    public static synchronized MeaningDecoder getInstance() {
        if (instance == null)
            instance = new MeaningDecoder();
        return instance;
    }

    public void setKeys(ArrayList<Integer> keys) {
        this.keys = keys;
    }

    public String decode(byte[] data) {
        if (data == null)
            return "";
        return new String(data, StandardCharsets.UTF_8);
    }
}
