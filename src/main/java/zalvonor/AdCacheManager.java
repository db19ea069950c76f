/*
 * Keeps a single shared map from string keys to VastAdController objects, made lazily by
 * getInstance; getCache returns null until setCache supplies a map.
 */
package zalvonor;

import java.util.HashMap;

public class AdCacheManager
{
	private static AdCacheManager instance;

	private HashMap<String, VastAdController> cache;

	private AdCacheManager()
	{

	}

	public static synchronized AdCacheManager getInstance()
	{
		if (instance == null)
		{
			instance = new AdCacheManager();
		}

		return instance;
	}

	/**
	 * Clears the map in place, so anything else holding that same map sees it emptied, then drops
	 * the instance so the next getInstance builds a fresh one without a map.
	 */
	public static void release()
	{
		if (instance != null)
		{
			if (instance.cache != null)
			{
				instance.cache.clear();
			}

			instance = null;
		}
	}

	public void setCache(HashMap<String, VastAdController> cache)
	{
		this.cache = cache;
	}

	public HashMap<String, VastAdController> getCache()
	{
		return cache;
	}

}
