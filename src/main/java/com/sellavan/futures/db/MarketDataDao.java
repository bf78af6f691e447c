/*
 * Reads and writes rows of the t_market_data SQLite table as ContractBean objects, getting a
 * database from the DatabaseHelper on every call. Each public method returns early with null, an
 * empty list or false when that database is not open, and otherwise closes its cursor and the
 * database before returning. Reads copy each row column by column into the ContractBean
 * constructor. Saving updates the row with the same contract_name and inserts a new row when no
 * row was changed.
 */
package com.sellavan.futures.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sellavan.futures.bean.ContractBean;

import java.util.ArrayList;

public final class MarketDataDao {
	/**
	 * Source of database handles; each method asks it for a readable or writable database and
	 * closes that database afterwards.
	 */
	private DatabaseHelper helper;

	public MarketDataDao(DatabaseHelper helper) {
		super();
		this.helper = helper;
	}

	/**
	 * 按合约编号查询
	 */
	public final ContractBean queryByContractCode(String contractCode) {
		// 返回合约
		ContractBean contract = null;
		// The whole table is loaded and filtered in Java rather than with a WHERE clause, which
		// makes the contract_code match case-insensitive; contractCode must be non-null once any
		// row exists, since equalsIgnoreCase is called on it.
		String sql = "select * from t_market_data";
		SQLiteDatabase db = helper.getReadableDatabase();
		if (!db.isOpen()) {
			return null;
		}
		Cursor cursor = db.rawQuery(sql, null);
		// Only the first matching row is returned; a later row with the same code, in any letter
		// case, is never reached.
		while (cursor.moveToNext()) {
			String tmpCode = cursor.getString(cursor
					.getColumnIndex("contract_code"));
			if (!contractCode.equalsIgnoreCase(tmpCode)) {
				continue;
			}
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			String contractCode_1 = cursor.getString(cursor
					.getColumnIndex("contract_code"));
			double lastPrice = cursor.getDouble(cursor
					.getColumnIndex("lastPrice"));
			double averagePrice = cursor.getDouble(cursor
					.getColumnIndex("averagePrice"));
			double closePrice = cursor.getDouble(cursor
					.getColumnIndex("closePrice"));
			double hightestPrice = cursor.getDouble(cursor
					.getColumnIndex("hightestPrice"));
			double lowestPrice = cursor.getDouble(cursor
					.getColumnIndex("lowestPrice"));
			double openPrice = cursor.getDouble(cursor
					.getColumnIndex("openPrice"));
			double bidPrice = cursor.getDouble(cursor.getColumnIndex("bidPrice"));
			int bidVolume = cursor.getInt(cursor.getColumnIndex("bidVolume"));
			double askPrice = cursor.getDouble(cursor.getColumnIndex("askPrice"));
			int askVolume = cursor.getInt(cursor.getColumnIndex("askVolume"));
			String updateTime = cursor.getString(cursor
					.getColumnIndex("updateTime"));
			int openInterest = cursor.getInt(cursor
					.getColumnIndex("openInterest"));
			String contractName = cursor.getString(cursor
					.getColumnIndex("contract_name"));
			double amount = cursor.getDouble(cursor.getColumnIndex("amount"));
			double cell = cursor.getDouble(cursor.getColumnIndex("cell"));
			String code = cursor.getString(cursor.getColumnIndex("code"));
			String tradeTime = cursor.getString(cursor
					.getColumnIndex("tradeTime"));
			int contractType = cursor.getInt(cursor
					.getColumnIndex("contract_type"));
			double minRiskMoney = cursor.getDouble(cursor
					.getColumnIndex("minRiskMoney"));
			String closeTime = cursor.getString(cursor
					.getColumnIndex("closeTime"));
			double moneyRate = cursor.getDouble(cursor
					.getColumnIndex("moneyRate"));
			double riskRate = cursor.getDouble(cursor
					.getColumnIndex("riskRate"));
			Integer sort = cursor.getInt(cursor.getColumnIndex("sort"));
			double mdZhangDie = cursor.getDouble(cursor.getColumnIndex("md_zhang_die"));
			double mdZhangDieFu = cursor.getDouble(cursor.getColumnIndex("md_zhang_die_fu"));
			int handCount = cursor.getInt(cursor
					.getColumnIndex("hp_hand_count"));
			cursor.getDouble(cursor
					.getColumnIndex("hp_profit_loss"));
			// Arguments are positional and must stay in the constructor's order;
			// queryByContractType repeats the same order.
			contract = new ContractBean(id, contractCode_1, lastPrice,
					averagePrice, closePrice, hightestPrice, lowestPrice,
					openPrice, bidPrice, bidVolume, askPrice, askVolume,
					updateTime, openInterest, contractName, amount, cell, code,
					tradeTime, contractType, minRiskMoney, closeTime,
					moneyRate, riskRate, sort, mdZhangDie, mdZhangDieFu,
					handCount);
			// The cursor and database are closed before this early return, so the matching path
			// leaves nothing open.
			cursor.close();
			db.close();
			return contract;
		}
		// Reached when the table is empty or no row's code matches.
		cursor.close();
		db.close();
		return null;
	}

	/**
	 * 根据合约类型获取指定行情数据
	 * 
	 * @param type
	 *            -1：所有行情；0：合约类型为0的行情；大于0：合约类型大于0的行情
	 */
	public final ArrayList<ContractBean> queryByContractType(int type) {
		// The result is always this list, empty when the database is not open or no row matches.
		ArrayList<ContractBean> list = new ArrayList<ContractBean>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		if (!db.isOpen()) {
			return list;
		}
		String sql = null;
		// -1 reads every row, 0 only rows with contract_type 0, and any positive value every row
		// above 0 rather than that exact type, so type 3 also returns types 1 and 5; these three
		// cases are the only ones that run a query, so callers pass -1 or a non-negative type.
		if (type == -1) {
			cursor = db.rawQuery("select * from t_market_data", null);
		} else if (type == 0) {
			sql = "select * from t_market_data where contract_type=0";
			cursor = db.rawQuery(sql, null);
		} else if (type > 0) {
			sql = "select * from t_market_data where contract_type>0";
			cursor = db.rawQuery(sql, null);
		}
		// Rows come back in the order SQLite returns them; no ORDER BY on sort is applied.
		while (!cursor.isClosed() && cursor.moveToNext()) {
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			String contractCode = cursor.getString(cursor
					.getColumnIndex("contract_code"));
			double lastPrice = cursor.getDouble(cursor
					.getColumnIndex("lastPrice"));
			double averagePrice = cursor.getDouble(cursor
					.getColumnIndex("averagePrice"));
			double closePrice = cursor.getDouble(cursor
					.getColumnIndex("closePrice"));
			double hightestPrice = cursor.getDouble(cursor
					.getColumnIndex("hightestPrice"));
			double lowestPrice = cursor.getDouble(cursor
					.getColumnIndex("lowestPrice"));
			double openPrice = cursor.getDouble(cursor
					.getColumnIndex("openPrice"));
			double bidPrice = cursor
					.getDouble(cursor.getColumnIndex("bidPrice"));
			int bidVolume = cursor.getInt(cursor.getColumnIndex("bidVolume"));
			double askPrice = cursor
					.getDouble(cursor.getColumnIndex("askPrice"));
			int askVolume = cursor.getInt(cursor.getColumnIndex("askVolume"));
			String updateTime = cursor.getString(cursor
					.getColumnIndex("updateTime"));
			int openInterest = cursor.getInt(cursor
					.getColumnIndex("openInterest"));
			String contractName = cursor.getString(cursor
					.getColumnIndex("contract_name"));
			double amount = cursor.getDouble(cursor.getColumnIndex("amount"));
			double cell = cursor.getDouble(cursor.getColumnIndex("cell"));
			String code = cursor.getString(cursor.getColumnIndex("code"));
			String tradeTime = cursor.getString(cursor
					.getColumnIndex("tradeTime"));
			int contractType = cursor.getInt(cursor
					.getColumnIndex("contract_type"));
			double minRiskMoney = cursor.getDouble(cursor
					.getColumnIndex("minRiskMoney"));
			String closeTime = cursor.getString(cursor
					.getColumnIndex("closeTime"));
			double moneyRate = cursor.getDouble(cursor
					.getColumnIndex("moneyRate"));
			double riskRate = cursor.getDouble(cursor
					.getColumnIndex("riskRate"));
			Integer sort = cursor.getInt(cursor.getColumnIndex("sort"));
			double mdZhangDie = cursor.getDouble(cursor.getColumnIndex("md_zhang_die"));
			double mdZhangDieFu = cursor.getDouble(cursor.getColumnIndex("md_zhang_die_fu"));
			int handCount = cursor.getInt(cursor
					.getColumnIndex("hp_hand_count"));
			cursor.getDouble(cursor
					.getColumnIndex("hp_profit_loss"));
			ContractBean contractBean = new ContractBean(id, contractCode,
					lastPrice, averagePrice, closePrice, hightestPrice,
					lowestPrice, openPrice, bidPrice, bidVolume, askPrice,
					askVolume, updateTime, openInterest, contractName, amount,
					cell, code, tradeTime, contractType, minRiskMoney,
					closeTime, moneyRate, riskRate, sort, mdZhangDie,
					mdZhangDieFu, handCount);
			list.add(contractBean);
		}
		// The beans hold the copied column values, so they stay usable after the cursor and
		// database are closed.
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * 保存行情数据
	 */
	public final boolean saveMarketData(ContractBean data) {
		// True when an existing row was updated or a new row was inserted.
		boolean isSuccess = false;
		SQLiteDatabase db = helper.getWritableDatabase();
		if (!db.isOpen()) {
			return isSuccess;
		} else {
			ContentValues values = new ContentValues();
			// No id is put, so SQLite assigns it on insert and an update leaves it as it was.
			values.put("contract_code", data.contractCode);
			values.put("lastPrice", data.lastPrice);
			values.put("averagePrice", data.averagePrice);
			values.put("closePrice", data.closePrice);
			values.put("hightestPrice", data.highestPrice);
			values.put("lowestPrice", data.lowestPrice);
			values.put("openPrice", data.openPrice);
			values.put("bidPrice", data.bidPrice);
			values.put("bidVolume", data.bidVolume);
			values.put("askPrice", data.askPrice);
			values.put("askVolume", data.askVolume);
			values.put("updateTime", data.updateTime);
			values.put("openInterest", data.openInterest);
			values.put("contract_name", data.contractName);
			values.put("amount", data.amount);
			values.put("cell", data.cell);
			values.put("code", data.code);
			values.put("tradeTime", data.tradeTime);
			values.put("contract_type", data.contractType);
			values.put("minRiskMoney", data.minRiskMoney);
			values.put("moneyRate", data.moneyRate);
			values.put("riskRate", data.riskRate);
			values.put("sort", data.sort);
			values.put("md_zhang_die", data.mdZhangDie);
			// String.valueOf renders a NaN double as "NaN", so a NaN value such as the result of
			// 0.0 / 0.0 is stored as 0; every other value, infinities included, is stored as
			// given.
			if (String.valueOf(data.mdZhangDieFu).equalsIgnoreCase("NaN")) {
				values.put("md_zhang_die_fu", 0);
			} else {
				values.put("md_zhang_die_fu", data.mdZhangDieFu);
			}
			values.put("hp_hand_count", data.hpHandCount);
			values.put("hp_profit_loss", data.hpProfitLoss);
			// Rows are matched by contract_name, not contract_code; every row with that name is
			// overwritten, and a count of 0 makes the insert below run.
			int row = db.update("t_market_data", values, "contract_name=?",
					new String[] { data.contractName });
			isSuccess = row > 0;
			if (!isSuccess) {
				// insert returns the new row id, or -1 on failure, so only a positive id counts as
				// success.
				isSuccess = db.insert("t_market_data", null, values) > 0L;
				// last_insert_rowid() belongs to this connection, so it must run on this db before
				// close; selecting it from the table repeats the same value once per table row,
				// and only the first is read.
				Cursor cur = db.rawQuery(
						"select last_insert_rowid() from t_market_data", null);
				if (isSuccess && !cur.isClosed() && cur.moveToNext()) {
					// The caller's bean is changed in place to carry the new row id; after an
					// update or a failed insert, contractId keeps its old value.
					data.contractId = cur.getInt(0);
				}
				cur.close();
			}
			db.close();
			return isSuccess;
		}
	}
}
