/*
 * Stand-in replacement for LiteOrm, written for this project (LiteOrm is not served on Maven):
 * names the column a field is stored in (without it the field name is used).
 */
package com.litesuits.orm.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String value();
}
