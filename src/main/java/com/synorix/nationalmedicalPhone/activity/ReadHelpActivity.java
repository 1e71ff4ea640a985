/*
 * Opens the help guide directly on its teaching page.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.os.Bundle;

/**
 * 阅读帮助：即帮助指南中的“教学”页
 */
public class ReadHelpActivity extends HelpGuideActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the GUIDE extra is already in the intent when the parent's
		// onCreate runs.
		getIntent().putExtra("GUIDE", "TEACH");
		super.onCreate(savedInstanceState);
	}
}
