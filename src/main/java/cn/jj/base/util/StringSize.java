/*
 * Measures how much space a text takes when laid out in a given font and size, and returns the
 * result as a JSON string. The width is the text's natural unwrapped width, capped at maxW. A
 * StaticLayout wrapped at that width then gives the height, which is capped at maxH.
 */
package cn.jj.base.util;

import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import cn.jj.base.log.JJLog;

import org.json.JSONException;
import org.json.JSONObject;

public class StringSize {
	private static final String TAG = "StringSize";

	/**
	 * 计算文字在限定范围内排版后的尺寸
	 * @param text 文字
	 * @param fontName 字体名，以.ttf结尾时从assets加载字体文件，否则为系统字体名
	 * @param fontSize 字号
	 * @param maxW 最大宽度，大于0时按此宽度折行
	 * @param maxH 最大高度，大于0时高度不超过此值
	 * @return {"width":W,"height":H}
	 */
	public static String getStringConstrainedSize(String text, String fontName, int fontSize, int maxW, int maxH) {
		TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		paint.setTextSize(fontSize);
		paint.setTypeface(getTypeface(fontName));

		// getDesiredWidth measures each line without wrapping and keeps the widest, and ceil
		// rounds it up, so 153.2 pixels becomes 154.
		int width = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
		if (maxW > 0 && width > maxW) {
			width = maxW;
		}
		// Math.max keeps the layout width at 1 or more when the text measures 0, as empty text
		// does. A spacing multiplier of 1 with 0 extra leaves the font's own line height.
		StaticLayout layout = new StaticLayout(text, paint, Math.max(width, 1), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
		int height = layout.getHeight();
		// The cap changes only the reported number: three 20-pixel lines with maxH 50 report 50.
		if (maxH > 0 && height > maxH) {
			height = maxH;
		}

		JSONObject json = new JSONObject();
		try {
			json.put("width", width);
			json.put("height", height);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	private static Typeface getTypeface(String fontName) {
		if (fontName == null || fontName.isEmpty()) {
			return Typeface.DEFAULT;
		}
		if (fontName.endsWith(".ttf")) {
			try {
				// The name is taken as an asset path, and any failure to load it is logged and
				// falls back to the default face.
				return Typeface.createFromAsset(JJUtil.sContext.getAssets(), fontName);
			} catch (Exception e) {
				JJLog.e(TAG, "getTypeface error : " + fontName);
				return Typeface.DEFAULT;
			}
		}
		// Typeface.create falls back to a default face when it does not know the family name.
		return Typeface.create(fontName, Typeface.NORMAL);
	}
}
