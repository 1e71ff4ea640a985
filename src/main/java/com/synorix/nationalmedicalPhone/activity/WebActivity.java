package com.synorix.nationalmedicalPhone.activity;

/**
 * 显示 extra "url" 的网页界面（同 CourseWebActivity）
 */
public class WebActivity extends CourseWebActivity {
}
