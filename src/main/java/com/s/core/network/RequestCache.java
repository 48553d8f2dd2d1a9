/*
 * Lazily created singleton that keeps requests in an SQLite table "history" and replays them. init
 * must run first; until then isDbReady is false, loadRequests returns null and removal or update
 * return false. retryAllRequests loads each row as a RetryableRequest and executes it again with a
 * listener that deletes the row on success. On failure that listener either raises the stored
 * retry count or deletes the row once it reaches maxRetries.
 */
package com.s.core.network;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求缓存：从本地数据库读取缓存的请求并重试，
 * 成功或超过最大重试次数后从缓存中移除
 * */
public final class RequestCache {

	private static RequestCache instance;

	private SQLiteOpenHelper dbHelper;

	/**
	 * Example: a row with retry_count 4 that fails gets 5, and 5 >= 5 removes it; a row with 3 is
	 * stored as 4.
	 */
	private int maxRetries = 5;

	private List<RetryableRequest> retryRequests = new ArrayList<RetryableRequest>();

	private RequestCache() {

	}

	public static RequestCache getInstance() {
		if (instance == null) {
			instance = new RequestCache();
		}
		return instance;
	}

	/**
	 * Checking readiness opens the database through the helper, so the first check may create the
	 * table.
	 */
	private boolean isDbReady() {
		return dbHelper != null && dbHelper.getReadableDatabase() != null;
	}

	/**
	 * 重试所有请求
	 */
	public void retryAllRequests() {
		List<RetryableRequest> requests = loadRequests();
		if (requests != null) {
			for (RetryableRequest request : requests) {
				retryRequest(request);
			}
		}
	}

	public void init(Context context) {
		dbHelper = new SQLiteOpenHelper(context,
				"ht_game_proxy_request_cache.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// The column order here fixes the cursor indexes 0 to 4 used in loadRequests.
				db.execSQL("CREATE TABLE IF NOT EXISTS history (req_id CHAR(30), http_mode INTEGER, url TEXT, params TEXT, retry_count INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion,
					int newVersion) {

			}
		};
	}

	public List<RetryableRequest> loadRequests() {
		List<RetryableRequest> requests = null;
		if (isDbReady()) {
			requests = new ArrayList<RetryableRequest>();

			RetryableRequest request;
			SQLiteDatabase db = dbHelper.getReadableDatabase();

			// All columns are read in table order; a null in req_id, url or params would fail at
			// trim.
			Cursor cursor = db.query("history", null, null, null, null, null,
					null);
			while (cursor.moveToNext()) {
				request = new RetryableRequest();
				request.requestId = cursor.getString(0).trim();
				request.httpMethod = cursor.getInt(1);
				request.url = cursor.getString(2).trim();
				request.params = parseParams(cursor.getString(3).trim());
				request.retryCount = cursor.getInt(4);

				requests.add(request);
			}
			cursor.close();
		}

		return requests;
	}

	/**
	 * Parses a map's toString form. For example "{a=1, b=x,y, c=3}" splits only at commas followed
	 * by a key and "=", giving a=1, b=x,y and c=3. Braces are removed everywhere, including inside
	 * values.
	 */
	private Map<String, String> parseParams(String paramStr) {
		Map<String, String> params = new HashMap<String, String>();

		// 去掉花括号后按后面跟着 key= 的 "," 分隔，值里的 "," 保留
		String[] paramArray = paramStr.replace("{", "").replace("}", "").trim()
				.split(",(?=[^,]*=)");
		String[] kv;
		for (String param : paramArray) {
			kv = param.split("=", 2);
			// 跳过没有 "=" 的项（例如空参数 "{}"）
			if (kv.length < 2) {
				continue;
			}
			params.put(kv[0].trim(), kv[1].trim());
		}

		return params;
	}

	public boolean removeRequest(String requestId) {
		if (isDbReady()) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			int removeCount = db.delete("history", "req_id = ?",
					new String[] { requestId });
			return removeCount > 0;
		}

		return false;
	}

	public boolean updateRetryCount(String requestId, int retryCount) {
		if (isDbReady()) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();

			ContentValues values = new ContentValues();
			values.put("retry_count", retryCount);
			int updateCount = db.update("history", values, "req_id = ?",
					new String[] { requestId });
			return updateCount > 0;
		}
		return false;
	}

	/**
	 * release cancels any call already running and drops the old listener before the retry
	 * listener is attached.
	 */
	public void retryRequest(final RetryableRequest request) {
		if (request != null) {
			request.release();
			request.setListener(new ResponseListener() {

				@Override
				public void onSuccess(String response) {
					removeRequest(request.requestId);
				}

				@Override
				public void onError(int errorCode, String detail) {
					// 重试次数递增
					int retryCount = request.retryCount + 1;
					if (retryCount >= maxRetries) {
						removeRequest(request.requestId);
					} else {
						updateRetryCount(request.requestId, retryCount);
					}
				}
			});
			request.execute();
		}
	}

}
