package zalvonor;

import android.provider.BaseColumns;

/**
 * Columns every launcher table has: the row id (_id) and, for counted rows such as badges,
 * _count.
 */
public interface ItemColumns extends BaseColumns {
}
