/*
 * Holds a shared static map of PhotoItem values keyed by string, plus a count limit constant.
 */
package cn.jj.base.picture;

import java.util.HashMap;
import java.util.Map;

public class ImConstant
{
	public static Map<String, PhotoItem> AibumMapList = new HashMap<String, PhotoItem>();
	
	public static final int UPLOAD_FILE_MAX_VALUE = 200; //最多可以选择的图片张数
}
