/*
 * Local SQLite cache that holds hospitals and a fixed city-name-to-code table. The city rows are
 * seeded once, when the database file is first created. Hospitals are upserted a page at a time by
 * id, and afterwards only their distance is rewritten. City lookups first remove every 市
 * character, so "成都市" and "成都" both find 510100.
 */
package com.renroto.yonhu.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renroto.yonhu.bean.Hospital;

import java.util.List;

/**
 * 本地缓存：医院列表和城市代码
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	/** 城市名和行政区划代码 */
	private static final String[][] CITIES = { { "成都", "510100" }, { "自贡", "510300" }, { "攀枝花", "510400" },
			{ "泸州", "510500" }, { "德阳", "510600" }, { "绵阳", "510700" }, { "广元", "510800" }, { "遂宁", "510900" },
			{ "内江", "511000" }, { "乐山", "511100" }, { "南充", "511300" }, { "眉山", "511400" }, { "宜宾", "511500" },
			{ "广安", "511600" }, { "达州", "511700" }, { "雅安", "511800" }, { "巴中", "511900" }, { "资阳", "512000" } };

	public DatabaseHelper(Context context) {
		super(context, "yonhu.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// hospital_id is the primary key, which lets CONFLICT_REPLACE below swap in a new row for
		// a repeated id instead of adding a second one.
		db.execSQL("CREATE TABLE hospital (hospital_id INTEGER PRIMARY KEY, name TEXT, latitude TEXT, longitude TEXT, distance TEXT)");
		db.execSQL("CREATE TABLE city (city_name TEXT PRIMARY KEY, city_id TEXT)");
		for (String[] c : CITIES) {
			db.execSQL("INSERT INTO city VALUES (?, ?)", c);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 保存（或更新）一页医院 */
	public void insertHospitalData(List<Hospital> list) {
		SQLiteDatabase db = getWritableDatabase();
		// One transaction per page: the inserts are committed together, and an exception from any
		// insert skips setTransactionSuccessful, so endTransaction rolls the whole page back.
		db.beginTransaction();
		try {
			for (Hospital h : list) {
				ContentValues cv = new ContentValues();
				cv.put("hospital_id", h.getHospitalId());
				cv.put("name", h.getName());
				cv.put("latitude", h.getLatitude());
				cv.put("longitude", h.getLongitude());
				cv.put("distance", h.getDistance());
				db.insertWithOnConflict("hospital", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** 记下算出的距离 */
	public void updataHospital(Hospital h) {
		ContentValues cv = new ContentValues();
		cv.put("distance", h.getDistance());
		// Only distance changes; the id is bound as text, and an id that was never inserted
		// matches no row.
		getWritableDatabase().update("hospital", cv, "hospital_id = ?", new String[] { "" + h.getHospitalId() });
	}

	/** 城市名（可带 "市"）对应的代码；没有时为 "" */
	public String cityCodeByName(String cityName) {
		Cursor c = getReadableDatabase().rawQuery("SELECT city_id FROM city WHERE city_name = ?",
				new String[] { cityName == null ? "" : cityName.replace("市", "") });
		try {
			// No match, including a null name looked up as "", returns "".
			return c.moveToFirst() ? c.getString(0) : "";
		} finally {
			c.close();
		}
	}
}
