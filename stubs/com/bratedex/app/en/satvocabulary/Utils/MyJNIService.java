/*
 * Stand-in for the app's native library (MyJNIService), which is not available. It has only the
 * members the app calls, and each run method hands the bytes back unchanged.
 */
package com.bratedex.app.en.satvocabulary.Utils;

public class MyJNIService {

    private static MyJNIService instance;

    public static synchronized void init() {
        if (instance == null)
            instance = new MyJNIService();
    }

    public static synchronized MyJNIService getInstance() {
        init();
        return instance;
    }

    public static byte[] run(byte[] data) {
        return data;
    }

    public byte[] run1(byte[] data) {
        return data;
    }

    public byte[] run2(byte[] data) {
        return data;
    }
}
