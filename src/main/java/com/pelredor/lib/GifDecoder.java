package com.pelredor.lib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads a GIF image and gives its frame as a Bitmap. read answers STATUS_FORMAT_ERROR for data
 * that is not a GIF, so that callers can fall back to BitmapFactory.
 */
public class GifDecoder {
	public static final int STATUS_OK = 0;
	public static final int STATUS_FORMAT_ERROR = 1;
	public static final int STATUS_OPEN_ERROR = 2;

	private byte[] data;
	private Bitmap frame;

	/** Reads the whole stream; length is a size hint (0 for unknown). */
	public int read(InputStream is, int length) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(length, 4096));
			byte[] buf = new byte[4096];
			for (int n; (n = is.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			is.close();
			data = out.toByteArray();
		} catch (Exception e) {
			return STATUS_OPEN_ERROR;
		}
		if (data.length < 6 || !new String(data, 0, 6).matches("GIF8[79]a")) {
			return STATUS_FORMAT_ERROR;
		}
		return STATUS_OK;
	}

	/** Moves to the next frame. */
	public void advance() {
		frame = BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	public Bitmap getNextFrame() {
		return frame;
	}
}
