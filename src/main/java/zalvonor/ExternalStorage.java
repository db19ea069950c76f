/*
 * Helpers around device storage: they pick a cache directory, open a DiskLruCache there, and read
 * and write one text config file in a fixed folder under the external storage root. storageState
 * reduces the mount state to 2, 1 or 0. Reading and writing both proceed only at 2, so read-only
 * or missing media gives an empty string or false. openCache opens a 5 MiB cache and stores one
 * string under the given key.
 */
package zalvonor;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ExternalStorage {

    private static String[] permissions = {"android.permission.READ_PHONE_STATE", "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    // 2 = writable, 1 = read-only, 0 = unavailable
    private static int storageState() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return 2;
        } else {
            return Environment.MEDIA_MOUNTED_READ_ONLY.equals(state) ? 1 : 0;
        }
    }

    /**
     * Any exception from open or put turns into a null result, as does a directory that is not
     * writable. put handles its own I/O errors, so a failed write still returns the cache.
     */
    public static DiskLruCache openCache(String jsonStr, String requestKey, Context context) {
        DiskLruCache dlCache = null;
        try {
            dlCache = DiskLruCache.open(context, resolveCacheDir(context, "cache"), 5 * 1024 * 1024);
            if (dlCache != null) {
                dlCache.put(requestKey, jsonStr);
            }
        }
        catch (Exception io) {
            dlCache = null;
        }
        return dlCache;
    }

    /**
     * Example: with storage mounted and an app external files dir of "/x/files", uniqueName
     * "cache" gives "/x/files/cache". Otherwise the result sits under the internal cache dir. The
     * directory is not created here; DiskLruCache.open does that.
     */
    public static File resolveCacheDir(Context context, String uniqueName) {
        File newFile;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) && externalFilesDirectory(context) != null) {
            String itemPath = externalFilesDirectory(context).getAbsolutePath();
            newFile = new File(itemPath + File.separator + uniqueName);
        } else {
            String itemCachePath = context.getCacheDir().getPath();
            newFile = new File(itemCachePath + File.separator + uniqueName);
        }
        return newFile;
    }

    /**
     * Lines are joined with no separators, so a file holding "{\"a\":" and "1}" on two lines reads
     * back as "{\"a\":1}". The result is an empty string when storage is not writable or no stream
     * could be opened.
     */
    public static String readConfigFile(Context context) {
        int storageLocation = storageState();
        String jsonString = "";
        if (storageLocation == 0 || storageLocation == 1) {
            return jsonString;
        }
        try {
            InputStream readFile = openConfigStream(context);
            if (readFile != null) {
                InputStream inputStream = readFile;
                InputStreamReader streamReader = new InputStreamReader(inputStream);
                BufferedReader buffReader = new BufferedReader(streamReader);
                StringBuilder stringBuilder = new StringBuilder();
                while (true) {
                    String receiveString = buffReader.readLine();
                    if (receiveString == null) {
                        break;
                    }
                    stringBuilder.append(receiveString);
                }
                readFile.close();
                jsonString = stringBuilder.toString();
            }
            return jsonString;
        } catch (FileNotFoundException e) {
            Log.e("login activity", "Vmax Storage File not found: ");
            return jsonString;
        } catch (IOException e2) {
            Log.e("login activity", "Vmax Storage Can not read file: ");
            return jsonString;
        }
    }

    /**
     * mkdirs also creates any missing parents. The result is null only when the external storage
     * root itself is null.
     */
    private static File vmaxDirectory() {
        File sdkBasicFolder = Environment.getExternalStorageDirectory();
        File vmaxDefaultFolder = null;
        if (sdkBasicFolder != null) {
            vmaxDefaultFolder = new File(sdkBasicFolder.getPath() + "/vmax/");
            if (!vmaxDefaultFolder.exists()) {
                vmaxDefaultFolder.mkdirs();
            }
        }
        return vmaxDefaultFolder;
    }

    private static File externalFilesDirectory(Context context) {
        return context.getExternalFilesDir(null);
    }

    /**
     * The file is created if absent, then FileOutputStream truncates it and writes the string's
     * bytes in the platform default charset. The method returns false when storage is not writable
     * or when opening or writing throws.
     */
    public static boolean writeConfigFile(Context context, String jSONString) {
        int storageLocation = storageState();
        boolean result = true;
        FileOutputStream fos = null;


        if (storageLocation == 0 || storageLocation == 1) {
            return false;
        }


        try {
            File newFile = new File(vmaxDirectory().getPath() + "/VmaxUniversal.txt");
            if (!newFile.exists()) {
                newFile.createNewFile();
            }
            fos = new FileOutputStream(newFile);
            fos.write(jSONString.getBytes());
            if (fos != null) {
                fos.close();
            }
            return result;
        } catch (FileNotFoundException e) {

            e.printStackTrace();
            result = false;
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

            return result;
        } catch (IOException io) {
            io.printStackTrace();
            result = false;
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e2) {

                    e2.printStackTrace();
                }
            }
            return result;
        }
    }

    /**
     * The folder path already ends with a slash, so the joined path holds a double slash, which
     * java.io.File collapses. The result is null when the file cannot be opened, and the caller
     * must close a non-null stream.
     */
    private static InputStream openConfigStream(Context context) {
        InputStream fis = null;
        String filepath = Environment.getExternalStorageDirectory().getPath() + "/vmax/";

        if (new File(filepath) != null) {
            try {
                File routeFile = new File(filepath + "/VmaxUniversal.txt");
                fis = new FileInputStream(routeFile);
            } catch (FileNotFoundException e) {
                Log.i("vmax", "path FileNotFoundException: " + e);
                e.printStackTrace();
            } catch (IOException io) {
                io.printStackTrace();
            }
        }
        return fis;
    }
}
