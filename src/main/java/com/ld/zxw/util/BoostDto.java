/*
 * One entry of the Redis boost list; its boost is added to the field's configured boost, so 1.5
 * plus 2.0 gives 3.5.
 */
package com.ld.zxw.util;

/**
 * Redis 权重列表 LuceneBoost_LD 的一项,如 {"name":"title","boost":2.0}
 *
 */
public class BoostDto {

	// 字段名
	private String name;

	// 权重
	private float boost;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getBoost() {
		return boost;
	}

	public void setBoost(float boost) {
		this.boost = boost;
	}
}
