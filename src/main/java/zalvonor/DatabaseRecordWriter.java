/*
 * Callback interface whose single method receives a ContentValues for a record being added to a
 * database.
 */
package zalvonor;

import android.content.ContentValues;

public interface DatabaseRecordWriter {
    void onAddToDatabase(ContentValues contentValues);
}
