/*
 * Stores string payloads as files in one directory and tracks them in an access-ordered map from
 * key to file path, so iteration starts at the least recently used entry. put writes the string to
 * a file named from the encoded key, then addEntry records the path, adds the file length to a
 * running byte total and deletes the eldest files until the entry cap and byte limit both hold.
 * get answers from the map first and falls back to checking the derived file on disk. Instances
 * come only from open.
 */
package zalvonor;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DiskLruCache {
    private static final FilenameFilter STORY_FILTER = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String name) {
            return name.startsWith("story_");
        }
    };
    private final File directory;
    private final Map<String, String> lruEntries;
    private final int capacity = 64;
    private long maxSize = 5 * 1024 * 1024;
    private int entryCount = 0;
    private int sizeBytes = 0;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private int quality = 70;

    private DiskLruCache(File directory, long maxSize) {
        // The third constructor argument true makes the map access-ordered, so both get and put
        // move a key to the end. The synchronized wrapper covers single calls only, which is why
        // addEntry locks the map while it iterates.
        this.lruEntries = Collections.synchronizedMap(new LinkedHashMap<String, String>(32, 0.75f, true));
        this.directory = directory;
        this.maxSize = maxSize;
    }

    /**
     * mkdir creates just one level, so the parent must already exist. Callers get null when the
     * path is not a writable directory, and must check for it.
     */
    public static DiskLruCache open(Context context, File directory, long maxSize) {
        if (!directory.exists()) {
            directory.mkdir();
        }
        if (directory.isDirectory() && directory.canWrite()) {
            return new DiskLruCache(directory, maxSize);
        }
        return null;
    }

    /**
     * Example: key "a*b c" loses the asterisk to become "ab c", which URL-encodes to "ab+c" and
     * yields "<dir>/story_ab+c". The result is null only if UTF-8 encoding throws.
     */
    public static String createFilePath(File cacheDir, String key) {
        String filePath = null;
        try {
            filePath = cacheDir.getAbsolutePath() + File.separator + "story_" + URLEncoder.encode(key.replace("*", ""), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("DiskLruCache", "createFilePath - " + e);
        }
        return filePath;
    }

    private void addEntry(String key, String file) {
        this.lruEntries.put(key, file);
        this.entryCount = this.lruEntries.size();
        File getFile = new File(file);

        // Adds the file length to a running int total; evicted entries subtract theirs.
        this.sizeBytes += (int)getFile.length();
        // The byte total counts only files added through this instance, not files already in the
        // directory. The loop stops at one entry, so the newest file survives even when it alone
        // exceeds maxSize. Example: the 65th distinct put evicts the single eldest entry.
        synchronized (this.lruEntries) {
            Iterator<Map.Entry<String, String>> it = this.lruEntries.entrySet().iterator();
            while ((this.lruEntries.size() > capacity || this.sizeBytes > maxSize) && this.lruEntries.size() > 1 && it.hasNext()) {
                Map.Entry<String, String> eldest = it.next();
                File eldestFile = new File(eldest.getValue());
                this.sizeBytes -= (int)eldestFile.length();
                eldestFile.delete();
                it.remove();
            }
            this.entryCount = this.lruEntries.size();
        }
    }

    /**
     * FileWriter truncates any existing file and uses the platform default charset. The method
     * returns true or throws, and closes the writer in both cases.
     */
    private boolean writeFile(String jsonStr, String filePath) throws IOException, FileNotFoundException {
        Writer writer = null;

        try {
            writer = new BufferedWriter(new FileWriter(filePath));
            writer.write(jsonStr);
        } finally {
            if (writer != null) writer.close();
        }
        return true;
    }

    /**
     * A map hit also refreshes the key's recency. A file found only on disk, such as one from an
     * earlier instance, is returned but not added to the map.
     */
    public String get(String key) {
        String filePath = lruEntries.get(key);

        if (filePath != null) {
            Log.d("DiskLruCache", "Disk cache hit");
        } else {
            filePath = createFilePath(this.directory, key);
            // Check if file exists on disk
            File file = new File(filePath);
            if (!file.exists()) filePath = null;
        }
        return filePath;
    }

    /**
     * A key already in the map is skipped, so its file keeps the old content. When the write
     * throws, the partly written file is deleted and nothing is recorded.
     */
    public void put(String key, String jsonStr) {
        if (lruEntries.get(key) == null) {
            String filePath = createFilePath(this.directory, key);
            try {
                if (writeFile(jsonStr, filePath)) {
                    addEntry(key, filePath);
                }
            } catch (FileNotFoundException fe) {
                Log.e("DiskLruCache", "Error in put: " + fe.getMessage());
                if (filePath != null) new File(filePath).delete();
            } catch (IOException io) {
                Log.e("DiskLruCache", "Error in put: " + io.getMessage());
                if (filePath != null) new File(filePath).delete();
            }
        }
    }

}
