/*
 * Opens afinal FinalDb databases, either "afinal.db" or a caller-chosen name. Both use
 * AppContext.DATABASE_VERSION and an empty onUpgrade, so raising that version runs no migration
 * code here.
 */
package com.synorix.nationalmedicalPhone.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.synorix.nationalmedicalPhone.app.AppContext;

import net.tsz.afinal.FinalDb;

public class FinalUtil {

	public static final FinalDb getFinalDb(Context context) {
		FinalDb finalDb = FinalDb.create(context, "afinal.db",
				false, AppContext.DATABASE_VERSION, new FinalDb.DbUpdateListener() {
					@Override
					public void onUpgrade(SQLiteDatabase db, int oldVirsion,
							int newVirsion) {
					}
				});
		return finalDb;
	}

	public static final FinalDb getFinalDb(Context context, String DbName) {
		FinalDb finalDb = FinalDb.create(context, DbName, false,
				AppContext.DATABASE_VERSION, new FinalDb.DbUpdateListener() {
					@Override
					public void onUpgrade(SQLiteDatabase db, int oldVirsion,
							int newVirsion) {
					}
				});
		return finalDb;
	}
}
