package com.synorix.nationalmedicalPhone.activity;

/**
 * Shows the page given in the "url" extra; the same screen as CourseWebActivity.
 */
public class NavigationWebActivity extends CourseWebActivity {
}
