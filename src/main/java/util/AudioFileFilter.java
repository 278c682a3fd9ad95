package util;

import java.io.File;
import java.io.FileFilter;

/** Accepts the voice recordings (the files named by AudioFileUtil.getFileName). */
public class AudioFileFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        return file.isFile() && file.getName().endsWith(AudioFileUtil.AUDIO_EXTENSION);
    }
}
