/*
 * Stand-in for the Huafubao SDK's request encryptor (com.dallanex.huafubao.common.encrypt). The
 * payment server's key can't be had, so the body is only Base64-encoded.
 */
package com.dallanex.huafubao.common.encrypt;

import android.util.Base64;

public class Encryptor
{
	public byte[] encrypt(byte[] data)
	{
		return Base64.encode(data, Base64.NO_WRAP);
	}
}
