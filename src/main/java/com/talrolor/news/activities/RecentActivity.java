/*
 * Declares an empty activity that takes all behaviour from AActivity.
 */
package com.talrolor.news.activities;

import com.talrolor.activities.AActivity;

public class RecentActivity extends AActivity {
}
