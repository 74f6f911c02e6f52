/*
 * Opens assets/folder/name, decodes it into a Drawable and closes the stream. If the file is
 * missing or unreadable, the IOException is printed and null is returned, so callers must check
 * for null.
 */
package app.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public class DecodeIcon {

	/**
	 * Đọc ảnh trong assets/<folder>/<name>; null nếu không có file
	 */
	public static Drawable getAssetImage(Context context, String name, String folder) {
		try {
			InputStream in = context.getAssets().open(folder + "/" + name);
			Drawable drawable = Drawable.createFromStream(in, name);
			in.close();
			return drawable;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
