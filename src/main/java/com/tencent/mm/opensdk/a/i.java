/*
 * Keeps a small JSON map of records in SharedPreferences under "pending_map" and helpers to read
 * it, drop entries whose write time "w" is missing or more than ten minutes old, and trim it to
 * the eight newest. The other entry points check their arguments, switch to the application
 * context and submit work to one shared single-thread executor, so queued tasks run one at a time
 * in submit order. A failed submission is logged, and the lookup path then answers its callback
 * with an empty record.
 */
package com.tencent.mm.opensdk.a;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mm.opensdk.utils.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

final class i {
	/**
	 * A single-thread executor runs submitted tasks one after another, never at the same time.
	 */
	private static final ExecutorService at = Executors.newSingleThreadExecutor(new j());

	// Reads the pending map stored under "pending_map"; returns an empty map when missing or unreadable.
	static JSONObject a(SharedPreferences sharedPreferences) {
		try {
			String sp = sharedPreferences.getString("pending_map", null);
			if (sp != null && sp.length() > 0) {
				return new JSONObject(sp);
			}
		} catch (Throwable ignored) {
		}

		return new JSONObject();
	}

	// Removes entries without a write time or older than ten minutes; returns whether any were removed.
	static boolean a(JSONObject map, long nowMs) {
		boolean mutated = false;
		try {
			// Ids are collected first and removed after the scan rather than through the live key
			// iterator.
			List<String> expired = new ArrayList<>();
			Iterator<String> it = map.keys();
			while (it.hasNext()) {
				String id = it.next();
				JSONObject record = map.optJSONObject(id);
				// A value that is not an object, or has no "w", counts as 0, which the next test
				// treats as expired.
				long ts = record != null ? record.optLong("w", 0L) : 0L;
				// 600000 ms is ten minutes; written at 1,000,000 and checked at 1,600,001 the age
				// is 600,001, so it goes, while an age of exactly 600000 stays.
				if (ts <= 0L || nowMs - ts > 600000L) {
					expired.add(id);
				}
			}

			for (int i = 0; i < expired.size(); i++) {
				map.remove(expired.get(i));
				mutated = true;
			}
		} catch (Throwable ignored) {
		}

		return mutated;
	}

	// Drops the entries with the oldest write time until at most 8 remain.
	static void access$4800(JSONObject map) {
		try {
			// Each pass scans every entry and removes one; entries without "w" count as 0 and go
			// first, and with equal times the first one seen wins because of the strict less-than.
			while (map.length() > 8) {
				String oldestId = null;
				long oldestTs = Long.MAX_VALUE;
				Iterator<String> it = map.keys();
				while (it.hasNext()) {
					String id = it.next();
					JSONObject record = map.optJSONObject(id);
					long ts = record != null ? record.optLong("w", 0L) : 0L;
					if (ts < oldestTs) {
						oldestId = id;
						oldestTs = ts;
					}
				}
				if (oldestId == null) {
					return;
				}
				map.remove(oldestId);
			}
		} catch (Throwable ignored) {
		}
	}

	static void a(Context context, String prefsName, String payInfoId, long writeTs, String payload) {
		// Invalid arguments return quietly and queue nothing.
		if (context == null || prefsName == null || prefsName.length() == 0 || payInfoId == null) {
			return;
		}

		Context appCtx = c(context);
		try {
			at.execute(new k(appCtx, payInfoId, writeTs, payload, prefsName));
		} catch (Throwable e) {
			Log.w("MicroMsg.SDK.PayReport", "store save submit ex: " + e.getMessage());
		}
	}

	static void a(Context context, String payInfoId, a callback) {
		// A null context is passed on as null instead of being resolved.
		Context appCtx = context != null ? c(context) : null;
		m task = new m(appCtx, payInfoId, callback);

		try {
			at.execute(task);
		} catch (Throwable e) {
			Log.w("MicroMsg.SDK.PayReport", "store resolve submit ex: " + e.getMessage());
			try {
				// When the task cannot be queued, the callback still gets a fresh record whose
				// fields are null and 0; an exception from the callback is swallowed.
				callback.a(new b());
			} catch (Throwable ignored) {
			}
		}
	}

	static void a(Context context, String prefsName, String payInfoId) {
		if (context != null && prefsName != null && prefsName.length() != 0 && payInfoId != null) {
			Context appCtx = c(context);
			try {
				at.execute(new l(appCtx, prefsName, payInfoId));
			} catch (Throwable e) {
				Log.w("MicroMsg.SDK.PayReport", "store remove submit ex: " + e.getMessage());
			}
		}
	}

	/**
	 * Falls back to the given context when getApplicationContext returns null or throws.
	 */
	private static Context c(Context context) {
		try {
			Context app = context.getApplicationContext();
			return app != null ? app : context;
		} catch (Throwable e) {
			return context;
		}
	}

	static final class b {
		String partnerId;
		long aq;
		String J;
	}

	interface a {
		void a(b record);
	}
}
