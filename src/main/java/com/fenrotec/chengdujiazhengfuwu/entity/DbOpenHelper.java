/*
 * SQLite helper for a shop-list cache at schema version 1. Nothing is built on creation; instead
 * each open ensures that the table named at construction exists, with columns matching ShopItem's
 * six fields.
 */
package com.fenrotec.chengdujiazhengfuwu.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//商家列表的本地缓存，每个列表一张表
public class DbOpenHelper extends SQLiteOpenHelper {
	private String db_name;
	private String table_name;

	public DbOpenHelper(Context context, String db_name) {
		this(context, db_name, null);
	}

	public DbOpenHelper(Context context, String db_name, String table_name) {
		super(context, db_name, null, 1);
		this.db_name = db_name;
		this.table_name = table_name;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	// 库已存在时也要建好本列表的表
	@Override
	public void onOpen(SQLiteDatabase db) {
		// The two-argument constructor leaves this null, so that helper only opens or deletes the
		// file.
		if (table_name != null) {
			db.execSQL("create table if not exists " + table_name
					+ " (_id integer primary key autoincrement, tit text, content text,"
					+ " logtxt text, imgtxt text, wangzhi text, address text)");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Deletes the whole database file, which removes every list table in it.
	 */
	public boolean deleteDatabase(Context context) {
		return context.deleteDatabase(db_name);
	}
}
