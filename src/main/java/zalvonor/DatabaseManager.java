/*
 * Keeps one process-wide cache of open SQLite databases, keyed by name, whose files are copies
 * kept in a "databases" folder under the app's cache directory. Each getDatabase overload first
 * returns a cached handle. Otherwise it copies the database in from its source when a
 * SharedPreferences flag for the name is unset or the copy is missing, then opens the copy and
 * caches it. The source is an app asset, a raw resource in an installed package, or a given file.
 * getManager returns null until initManager has run, and closeDatabase, deleteDatabase and
 * closeAllDatabase remove entries from the same cache.
 */
package zalvonor;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class DatabaseManager {
   /**
    * Set by the first initManager call; until then getManager returns null.
    */
   private static DatabaseManager mInstance = null;
 
   /**
    * Open handles by database name; the two overloads without a name argument both store theirs
    * under "icons", so they share one entry.
    */
   private Map<String, SQLiteDatabase> databases = new HashMap<String, SQLiteDatabase>();
   private Context context = null;
 
   private DatabaseManager(Context aContext) {
      context = aContext;
   }
 
   /**
    * Only the first call's context is kept; later calls do nothing, even with a different context.
    */
   public static void initManager(Context aContext) {
      if (mInstance == null) {
         mInstance = new DatabaseManager(aContext);
      }
   }
 
   public static DatabaseManager getManager() {
      return mInstance;
   }
 
   /**
    * Returns an open handle for asset dbName, copying it first when needed, or null when there is
    * no context, the folder can't be made, the copy fails or opening throws. Example: after
    * deleteDatabase("x") the flag for "x" is still true but the file is gone, so the next call
    * copies the asset again.
    */
   public SQLiteDatabase getDatabase(String dbName) {
      SQLiteDatabase result = null;
 
      // Try to grab an already opened database
      if (databases.get(dbName) != null) {
         result = databases.get(dbName);
 
      } else if (context != null) {
         // Does it exist in our directory?
         String dbPath = getDatabaseFilepath(context);
         String dbFile = getDatabaseFile(context, dbName);
         File checkFile = new File(dbFile);
 
         // Copy the database from assets if we can
         SharedPreferences prefs = context.getSharedPreferences(DatabaseManager.class.toString(), Context.MODE_PRIVATE);
         boolean exists = prefs.getBoolean(dbName, false);
 
         // Check one more time for the file
         if (!exists || !checkFile.exists()) {
            // File does not exist, check if the location exists
            File pathCheckFile = new File(dbPath);
            if (pathCheckFile.exists() || pathCheckFile.mkdirs()) {
                // Copy the database file to our new location

                if (copyAssetsToFilesystem(dbName, dbFile)) {
                   // The flag is written only after a copy returns true, so a copy that failed is
                   // tried again on the next call.
                   prefs.edit().putBoolean(dbName, true).commit();
                } else {
                   return result;
                }
            } else {
                return result;
            }
         }

         // Now open the database
         try {
            result = SQLiteDatabase.openDatabase(dbFile, null,
                     SQLiteDatabase.NO_LOCALIZED_COLLATORS);
         } catch (Exception exception) {
            result = null;
         }
 
         // If we have a valid result then cache it
         if (result != null) {
            databases.put(dbName, result);
         }
      }
 
      return result;
   }
   
   /**
    * Same flow as getDatabase(String), but the source is the raw resource resName inside the
    * installed package requestingPackageName. Because the name is fixed to "icons", a cached
    * handle, or a flagged copy that is present, is returned whatever package or resource is asked
    * for. An exception from opening reaches the caller instead of giving null.
    */
   public SQLiteDatabase getDatabase(String requestingPackageName, String resName) {
      SQLiteDatabase result = null;
 
      String dbName = "icons";
      // Try to grab an already opened database
      if (databases.get(dbName) != null) {
         result = databases.get(dbName);
 
      } else if (context != null) {
         String dbPath = getDatabaseFilepath(context);
         String dbFile = getDatabaseFile(context, dbName);
         File checkFile = new File(dbFile);
 
         // Copy the database from the raw resource if we can
         SharedPreferences prefs = context.getSharedPreferences(DatabaseManager.class.toString(), Context.MODE_PRIVATE);
         boolean exists = prefs.getBoolean(dbName, false);
 
         // Check one more time for the file
         if (!exists || !checkFile.exists()) {
            // File does not exist, check if the location exists
            File pathCheckFile = new File(dbPath);
            if (pathCheckFile.exists() || pathCheckFile.mkdirs()) {
                // Copy the database file to our new location

                if (copyRawToFilesystem(requestingPackageName, resName, dbFile)) {
                   prefs.edit().putBoolean(dbName, true).commit();
                } else {
                   return result;
                }
            } else {
                return result;
            }
         }

         result = SQLiteDatabase.openDatabase(dbFile, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
         // If we have a valid result then cache it
         if (result != null) {
            databases.put(dbName, result);
         }
      }
 
      return result;
   }

   /**
    * Same flow again with the given file as the source, also under the fixed name "icons", so it
    * shares the cache entry, the flag and the copied file with the raw-resource overload.
    */
   public SQLiteDatabase getDatabase(File file) {
       SQLiteDatabase result = null;

       String dbFileName = "icons";
       // Try to grab an already opened database
       if (databases.get(dbFileName) != null) {
           result = databases.get(dbFileName);

       } else if (context != null) {
           String dbPath = getDatabaseFilepath(context);
           String dbFile = getDatabaseFile(context, dbFileName);
           File checkFile = new File(dbFile);

           // Copy the database from the given file if we can
           SharedPreferences prefs = context.getSharedPreferences(DatabaseManager.class.toString(), Context.MODE_PRIVATE);
           boolean exists = prefs.getBoolean(dbFileName, false);

           // Check one more time for the file
           if (!exists || !checkFile.exists()) {
               // File does not exist, check if the location exists
               File pathCheckFile = new File(dbPath);
               if (pathCheckFile.exists() || pathCheckFile.mkdirs()) {
                   // Copy the database file to our new location

                   if (copyFileToFilesystem(file, dbFile)) {
                       prefs.edit().putBoolean(dbFileName, true).commit();
                   } else {
                       return result;
                   }
               } else {
                   return result;
               }
           }

           result = SQLiteDatabase.openDatabase(dbFile, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
           // If we have a valid result then cache it
           if (result != null) {
               databases.put(dbFileName, result);
           }
       }

       return result;
   }

   /**
    * Resolves to the app's cache directory followed by a "databases" folder.
    */
   private String getDatabaseFilepath(Context aContext) {
      return String.format(aContext.getCacheDir().getAbsolutePath() + File.separator + "databases",
               aContext.getApplicationInfo().packageName);
   }
 
   private String getDatabaseFile(Context aContext, String aDbName) {
      return getDatabaseFilepath(aContext) + File.separator + aDbName;
   }

   /**
    * Copies in 1 KB chunks until read reports end of stream. Returns false for a null or missing
    * source, or on any I/O error after closing whichever stream was opened; a partly written
    * destination is left on disk.
    */
   private boolean copyFileToFilesystem(File databaseFile, String destinationPath){

       boolean result = false;

       if(databaseFile != null){
           InputStream src = null;
           OutputStream dest = null;

           try {
               if(databaseFile.exists()) {
                   src = new FileInputStream(databaseFile);
                   dest = new FileOutputStream(destinationPath);

                   byte[] buff = new byte[1024];
                   int len;

                   while ((len = src.read(buff)) > 0) {
                       dest.write(buff, 0, len);
                   }
                   src.close();
                   dest.close();
                   result = true;
               }
           }catch (Exception e){
               e.printStackTrace();
               try {
                   if (src != null) {
                       src.close();
                   }
                   if (dest != null) {
                       dest.close();
                   }
               }catch (Exception ec){
                   ec.printStackTrace();
               }
           }
       }

       return result;

   }

   /**
    * Looks up resName as a "raw" resource in the other package's resources; getIdentifier gives 0
    * when none exists, so a null name or a missing resource returns false without writing. If that
    * package is not installed, getResourcesForApplication throws, which is caught and gives false.
    */
   private boolean copyRawToFilesystem(String requestingPackageName, String resName, String destinationPath) {
      boolean result = false;
      InputStream src = null;
      OutputStream dest = null;
 
      try {

          Resources applicationResources = context.getPackageManager().getResourcesForApplication(requestingPackageName);

          int id = 0;
          if (resName != null) {
              id = applicationResources.getIdentifier(resName, "raw", requestingPackageName);

              if (id > 0) {
                  src = applicationResources.openRawResource(id);
                  dest = new FileOutputStream(destinationPath);

                  byte[] buff = new byte[1024];
                  int len;

                  while ((len = src.read(buff)) > 0) {
                      dest.write(buff, 0, len);
                  }
                  src.close();
                  dest.close();
                  result = true;
              }
          }
      } catch (Exception exception) {
         exception.printStackTrace();
         try {
            if (src != null) {
               src.close();
            }
            if (dest != null) {
               dest.close();
            }
         } catch (Exception exception2) {
            exception2.printStackTrace();
         }
      }
 
      return result;
   }

   /**
    * Opens the asset whose path equals the database name, so a database name must match an asset
    * file; the chunked copy and the failure handling match the other copy helpers.
    */
   private boolean copyAssetsToFilesystem(String aAssetSource, String aDestination) {
      boolean result = false;
      InputStream source = null;
      OutputStream destination = null;
 
      try {
         source = context.getAssets().open(aAssetSource);
         destination = new FileOutputStream(aDestination);
 
         byte[] buffer = new byte[1024];
         int length;
 
         while ((length = source.read(buffer)) > 0) {
            destination.write(buffer, 0, length);
         }
         source.close();
         destination.close();
         result = true;
 
      } catch (Exception exception) {
    	  exception.printStackTrace();
         try {
            if (source != null) {
               source.close();
            }
            if (destination != null) {
               destination.close();
            }
         } catch (Exception exception2) {
        	 exception2.printStackTrace();
         }
      }
 
      return result;
   }
 
   /**
    * Closes the cached handle and removes it from the map, returning true only if one was cached.
    */
   public boolean closeDatabase(String aDbName) {
      boolean result = false;
      if (databases.get(aDbName) != null) {
         databases.get(aDbName).close();
         databases.remove(aDbName);
         result = true;
      }
 
      return result;
   }
 
   /**
    * Closes any cached handle before deleting the file. Returns true only if the file existed and
    * was deleted. The copy flag stays set, and getDatabase still copies again because it also
    * checks that the file exists.
    */
   public boolean deleteDatabase(String aDbName) {
      boolean result = false;
      closeDatabase(aDbName);
 
      File dbFile = new File(getDatabaseFile(context, aDbName));
      if (dbFile.exists()) {
         result = dbFile.delete();
      }
 
      return result;
   }
 
   /**
    * Static, so it works without holding the instance; does nothing before initManager. Clearing
    * the map makes later getDatabase calls reopen or copy again.
    */
   public static void closeAllDatabase() {
      if (mInstance != null) {
         for (SQLiteDatabase database : mInstance.databases.values()) {

            if(database != null)
               database.close();
         }
         mInstance.databases.clear();
      }
   }
}
