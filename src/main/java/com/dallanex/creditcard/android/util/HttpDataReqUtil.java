/*
 * Builds the form parameters for an HTTP request. Each public overload first turns its business
 * parameters into one plain-text string, then hands it to the private String overload. That
 * overload adds the funCode, rpid, secretKey and secretData pairs in that order. The Map and
 * String[][] overloads join entries as key=value pairs separated by '&'. Failures caught here
 * yield null instead of a list, so callers must check for null.
 */
package com.dallanex.creditcard.android.util;

import android.content.Context;

import com.dallanex.creditcard.android.ee;
import com.dallanex.creditcard.android.eh;
import com.dallanex.creditcard.android.er;
import com.dallanex.creditcard.android.ex;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/** 类说明： HTTP数据传输格式转换类 */
public class HttpDataReqUtil {
    
    /**
     * 方法描述：将请求HTTP报文中放置的数据结构转换为服务端规定的格式
     * @param funCode
     *            接口编号
     * @param reqData
     *            接口参数对象，取其字符串形式
     * @param ctx
     *            上下文
     * @return 若转换成功则返回存放有效参数的List对象，否则返回空值
     */
    public static ArrayList<BasicNameValuePair> getReqPairs(String funCode,
	    Object reqData, Context ctx) {
	// The plain text is whatever reqData's toString returns; a null reqData throws here instead of
	// returning null.
	String values = reqData.toString();
	return getReqPairs(funCode, values, ctx);
    }
    
    /**
     * 方法描述：将请求HTTP报文中放置的数据结构转换密文，并填充符合要求的密文，秘钥传参数格式
     * 
     * @param funCode
     *            接口编号
     * @param values
     *            业务参数明文
     * @param ctx
     *            上下文
     * @return 若转换成功则返回存放有效参数的List对象，否则返回空值
     */
    private static ArrayList<BasicNameValuePair> getReqPairs(String funCode,
	    String values, Context ctx) {
	// On an encoding failure the partly filled list is dropped and null is returned.
	ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	BasicNameValuePair codBasic = new BasicNameValuePair("funCode", funCode);
	params.add(codBasic);
	String rpid = er.b(ctx);
	BasicNameValuePair rpidBasic = new BasicNameValuePair("rpid", rpid);
	// Only funCode and rpid are logged, never the plain-text values.
	ex.a("funCode:" + funCode + "\nrpid:" + rpid);
	params.add(rpidBasic);
	// randKey is used twice, once in secretKey and once as the key bytes for secretData, so both
	// pairs must come from this single value.
	String randKey = ee.a();
	// 随机秘钥经RSA公钥加密后传输
	BasicNameValuePair spKeyBasic = new BasicNameValuePair("secretKey",
		eh.a(
		    randKey,
		    "30819F300D06092A864886F70D010101050003818D0030818902818100BA728AD0B0A61EBE827AE3F31F27B9CF8928A46FE7E6D1A567C7DD848F98E10FE69288F55720AB937AD8DFAAB1E1E28947316D1DFC11B40E767C9B97A18083E9B94982C439BCC483A0EBD752E095097D2E8F309905F0893AFF3915875491C3A4B6FF97C660FB34DE3967B65ACD9E6A023CDD75973AE466317D81C5FEFCF7EFCB0203010001"));
	params.add(spKeyBasic);
	String secretData;
	try {
	    // The plain text is encoded as GBK bytes, while randKey.getBytes() uses the platform
	    // default charset; the nested ee.a calls produce the secretData string.
	    secretData = ee.a(ee.a(values.getBytes("GBK"), randKey.getBytes()));
	} catch (Exception e) {
	    ex.b("HttpPairUtil", "请求参数加密明文错误");
	    e.printStackTrace();
	    return null;
	}
	BasicNameValuePair dataBasic = new BasicNameValuePair("secretData",
		secretData);
	params.add(dataBasic);
	return params;
    }
    
    /**
     * 方法描述：将键值对参数拼接为明文后转换密文，并填充符合要求的密文，秘钥传参数格式
     * 
     * @param funCode
     *            接口编号
     * @param data
     *            业务参数键值对
     * @param ctx
     *            上下文
     * @return 若转换成功则返回存放有效参数的List对象，否则返回空值
     */
    public static ArrayList<BasicNameValuePair> getReqPairs(String funCode,
	    Map<String, String> data, Context ctx) {
	StringBuilder builder = new StringBuilder();
	try {
	    // Entries follow the map's iteration order, so {a=1, b=2} gives "a=1&b=2&" before
	    // trimming. Keys and values are not escaped, and a null value appends "null".
	    for (Map.Entry<String, String> entry : data.entrySet()) {
		String aKey = entry.getKey();
		String aValue = entry.getValue();
		builder.append(aKey).append("=").append(aValue).append("&");
	    }
	} catch (Exception e) {
	    ex.b("HttpDataReqUtil", "请求参数组装明文错误");
	    e.printStackTrace();
	    return null;
	}
	// An empty map leaves the builder empty, and the empty string is still encrypted and sent.
	if (builder.length() > 0) { // 去掉最后的"&"
	    builder.replace(builder.length() - 1, builder.length(), "");
	}
	String value = builder.toString();
	return getReqPairs(funCode, value, ctx);
    }
    
    /**
     * 方法描述：将二维数组参数拼接为明文后转换密文，并填充符合要求的密文，秘钥传参数格式
     * 
     * @param funCode
     *            接口编号
     * @param data
     *            业务参数数组，每个元素为{键, 值}
     * @param ctx
     *            上下文
     * @return 若转换成功则返回存放有效参数的List对象，否则返回空值
     */
    public static ArrayList<BasicNameValuePair> getReqPairs(String funCode,
	    String[][] data, Context ctx) {
	ArrayList<BasicNameValuePair> params = null;
	StringBuilder builder = new StringBuilder();
	try {
	    // A null element throws inside the try, and that exception also ends in null.
	    for (String[] subStr : data) {
		// Any element that is not exactly {key, value} aborts the whole request with null, for
		// example {"a"} or {"a","1","x"}.
		if (subStr.length != 2) { // 判断数组中每个元素的长度是否为2
		    return params;
		}
		builder.append(subStr[0]).append("=").append(subStr[1])
			.append("&");
	    }
	} catch (Exception e) {
	    ex.b("HttpDataReqUtil", "请求参数组装明文错误:");
	    e.printStackTrace();
	    return params;
	}
	if (builder.length() > 0) { // 去掉最后的"&"
	    builder.replace(builder.length() - 1, builder.length(), "");
	}
	String value = builder.toString();
	params = getReqPairs(funCode, value, ctx);
	return params;
    }
}
