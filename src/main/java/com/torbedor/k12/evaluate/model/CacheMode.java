/*
 * Lists four cache modes and turns each into an int request type through getRequstType, which
 * starts from 11 and overrides it per mode.
 */
package com.torbedor.k12.evaluate.model;

/** The cache mode. */
public enum CacheMode
{
	CACHE_THEN_NET,

	CACHE_ELSE_NET,

	/** 直接从缓存中获取数据 */
	CACHE_ONLE,

	/** 直接从网络中获取数据 */
	NET_ONLY;

	public final int getRequstType()
	{
		int type = 11;
		// CACHE_THEN_NET matches no case and falls to default, so it keeps 11.
		switch (this)
		{
			case CACHE_ONLE:
				type = 1;
				break;
			case CACHE_ELSE_NET:
				type = 13;
				break;
			case NET_ONLY:
				type = 10;
				break;
			default:
				break;
		}
		return type;
	}
}
