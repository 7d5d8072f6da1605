/*
 * Stand-in for LitePal's DataSupport (LitePal is served by no registry), with only the members the app calls.
 * It really stores: each model object is kept as a JSON row of a SQLite table named after its class, in the
 * application's database "litepal.db". A model's "id" field, where it has one, holds the row id.
 */
package org.litepal.crud;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import android.app.ActivityThread;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

public class DataSupport {

	private static final Gson GSON = new Gson();
	private static SQLiteDatabase db;
	private static android.app.Application dbOwner;

	private transient long baseObjId;

	private static synchronized SQLiteDatabase table(Class<?> type) {
		// A new application (a new process, or the next test) opens its own database.
		if (db == null || dbOwner != ActivityThread.currentApplication()) {
			dbOwner = ActivityThread.currentApplication();
			db = dbOwner.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
		}
		db.execSQL("CREATE TABLE IF NOT EXISTS " + type.getSimpleName()
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT)");
		return db;
	}

	private static Field idField(Class<?> type) {
		for (Class<?> c = type; c != null && c != DataSupport.class; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField("id");
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		return null;
	}

	private void setId(long id) {
		baseObjId = id;
		Field f = idField(getClass());
		try {
			if (f != null && f.getType() == int.class) {
				f.setInt(this, (int) id);
			} else if (f != null && f.getType() == long.class) {
				f.setLong(this, id);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private ContentValues row() {
		ContentValues values = new ContentValues();
		values.put("json", GSON.toJson(this));
		return values;
	}

	public boolean save() {
		SQLiteDatabase table = table(getClass());
		if (baseObjId > 0) {
			return update(baseObjId) > 0;
		}
		long id = table.insert(getClass().getSimpleName(), null, row());
		if (id > 0) {
			setId(id);
		}
		return id > 0;
	}

	/** Writes this object over the row with the given id; returns the number of rows changed. */
	public int update(long id) {
		// Unlike LitePal, whose update(id) writes only fields holding non-default values, this
		// stub replaces the whole row with the object's JSON, so fields left at defaults are
		// written too.
		return table(getClass()).update(getClass().getSimpleName(), row(), "id = ?",
				new String[] { String.valueOf(id) });
	}

	public static <T extends DataSupport> void saveAll(Collection<T> models) {
		// LitePal's saveAll runs in one transaction; this stub saves each model separately, so
		// earlier rows stay saved when a later one fails.
		for (T model : models) {
			model.save();
		}
	}

	public static <T> List<T> findAll(Class<T> type, long... ids) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = table(type).query(type.getSimpleName(), new String[] { "id", "json" }, null, null,
				null, null, "id");
		try {
			while (cursor.moveToNext()) {
				long id = cursor.getLong(0);
				if (ids.length > 0 && !contains(ids, id)) {
					continue;
				}
				T model = GSON.fromJson(cursor.getString(1), type);
				((DataSupport) model).setId(id);
				list.add(model);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	private static boolean contains(long[] ids, long id) {
		for (long each : ids) {
			if (each == id) {
				return true;
			}
		}
		return false;
	}
}
