package com.ld.zxw.config;

import com.google.common.collect.Maps;

import java.util.Map;

import redis.clients.jedis.Jedis;

/**
 * 已注册的数据源
 *
 */
public class LuceneDataSource {

	private static final LuceneDataSource source = new LuceneDataSource();

	/**
	 * 数据源名 -> 数据源配置对象,由 LucenePlus.start() 放入
	 */
	public Map<String, LucenePlusConfig> dataSource = Maps.newHashMap();

	/**
	 * 读取权重列表 LuceneBoost_LD 的 Redis 客户端,为空时不读取
	 */
	public Jedis jedis;

	private LuceneDataSource() {
	}

	public static LuceneDataSource build() {
		return source;
	}
}
