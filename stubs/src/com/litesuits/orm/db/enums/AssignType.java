/*
 * Stand-in replacement for LiteOrm, written for this project (LiteOrm is not served on Maven):
 * who gives a primary key its value.
 */
package com.litesuits.orm.db.enums;

public enum AssignType {
    /** The caller sets the key before the row is stored. */
    BY_MYSELF,
    /** SQLite assigns the key on insert; it is written back into the object. */
    AUTO_INCREMENT
}
