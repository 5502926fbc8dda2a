/*
 * Plain object with public fields, saved as documents and read back as the result type in the
 * example and tests.
 */
package com.ld.zxw;

import java.util.Date;

/**
 * 示例与测试用的对象
 *
 */
public class News {

	public String id;

	public String title;

	public int hits;

	public Date time;

	public News() {
	}

	public News(String id, String title, int hits, Date time) {
		this.id = id;
		this.title = title;
		this.hits = hits;
		this.time = time;
	}
}
