/*
 * Maps the inherited Theme fields to the separate theme_hot table.
 */
package com.talrolor.stores.theme.models;

import com.litesuits.orm.db.annotation.Table;

@Table(value = "theme_hot")
public class ThemeHot extends Theme {

}
