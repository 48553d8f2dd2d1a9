/*
 * Reads a whole asset into a string through a 4 KB buffer.
 */
package com.s.core.helper;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class SFileHelper {

	/**
	 * The asset as UTF-8 text, null when it can't be read.
	 */
	public static String openAssetsTextFile(Context context, String path) {
		// try-with-resources closes the asset stream on both the normal and the IOException path.
		try (InputStream in = context.getAssets().open(path)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// The loop stops when read returns -1 at end of stream. Each chunk is appended in
			// order.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		}
	}
}
