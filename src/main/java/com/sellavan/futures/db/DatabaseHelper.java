/*
 * Gives the app one SQLite helper for the file futures.db at schema version 1. getInstance builds
 * it lazily around the application context, and SQLiteOpenHelper calls onCreate to build the table
 * the first time the file is opened. Callers such as MarketDataDao get their database through this
 * shared instance.
 */
package com.sellavan.futures.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's database: the quote cache table t_market_data, one row per contract. */
public final class DatabaseHelper extends SQLiteOpenHelper {
	private static DatabaseHelper instance;

	private DatabaseHelper(Context context) {
		super(context, "futures.db", null, 1);
	}

	/**
	 * Synchronized, so two threads that both see a null instance cannot each build a helper.
	 * Keeping only the application context stops the singleton from holding a finished activity.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		if (instance == null)
			instance = new DatabaseHelper(context.getApplicationContext());
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE t_market_data (id INTEGER PRIMARY KEY AUTOINCREMENT, contract_code TEXT, lastPrice REAL,"
				+ " averagePrice REAL, closePrice REAL, hightestPrice REAL, lowestPrice REAL, openPrice REAL, bidPrice REAL,"
				+ " bidVolume INTEGER, askPrice REAL, askVolume INTEGER, updateTime TEXT, openInterest INTEGER,"
				+ " contract_name TEXT, amount REAL, cell REAL, code TEXT, tradeTime TEXT, contract_type INTEGER,"
				+ " minRiskMoney REAL, closeTime TEXT, moneyRate REAL, riskRate REAL, sort INTEGER, md_zhang_die REAL,"
				+ " md_zhang_die_fu REAL, hp_hand_count INTEGER, hp_profit_loss REAL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
