package zalvonor;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A theme archive (a zip file) opened for reading its entries by path. Entry names are matched as
 * stored in the archive, so a path written with backslashes finds only an entry stored that way.
 */
public class ExpansionFile {
    private final ZipFile _zipFile;

    public ExpansionFile(String path) throws IOException {
        _zipFile = new ZipFile(path);
    }

    /**
     * The entry's content, or null when the archive has no such entry.
     */
    public InputStream getInputStream(String entryName) throws IOException {
        ZipEntry entry = _zipFile.getEntry(entryName);
        if (entry == null || entry.isDirectory()) {
            return null;
        }
        return _zipFile.getInputStream(entry);
    }
}
