/*
 * Checks the character filter and object-to-document conversion, including boosts read from an
 * in-memory Redis list.
 */
package com.ld.zxw.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.github.fppt.jedismock.RedisServer;
import com.ld.zxw.News;
import com.ld.zxw.config.LuceneDataSource;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.apache.lucene.document.Document;
import org.junit.Test;

import redis.clients.jedis.Jedis;

public class CommonUtilTest {

	@Test
	public void illegalFilteringDropsFilterCharacters() {
		// Every character listed in the filter is removed; null text gives null and a null filter
		// leaves the text unchanged.
		assertEquals("ab c", CommonUtil.IllegalFiltering("<a>b c<>", "<>"));
		assertNull(CommonUtil.IllegalFiltering(null, "<>"));
		assertEquals("<a>", CommonUtil.IllegalFiltering("<a>", null));
	}

	@Test
	public void redisBoostIsAddedAndEveryFieldKept() throws Exception {
		RedisServer server = RedisServer.newRedisServer().start();
		Jedis jedis = new Jedis(server.getHost(), server.getBindPort());
		try {
			jedis.rpush("LuceneBoost_LD", "{\"name\":\"title\",\"boost\":2.0}");
			// Set on the shared registry so objDoc reads the list; reset in finally so other tests
			// see no Redis boosts.
			LuceneDataSource.build().jedis = jedis;
			News news = new News("1", "北京", 7, new Date(9));
			Document doc = CommonUtil.objDoc(news, Collections.singletonMap("title", 1.5f), Arrays.asList("title"));
			assertEquals("1", doc.get("id"));
			assertEquals("北京", doc.get("title"));
			assertEquals("7", doc.get("hits"));
			// Every field is stored as a string, the Date as its milliseconds.
			assertEquals("9", doc.get("time"));
			assertTrue(doc.getField("title").fieldType().tokenized());
			// The configured 1.5 plus the Redis 2.0 gives 3.5.
			assertEquals(3.5f, doc.getField("title").boost(), 0f);
			// without a boostField map the Redis boost is added to 1.0
			assertEquals(3f, CommonUtil.objDoc(news, null, Arrays.asList("title")).getField("title").boost(), 0f);
		} finally {
			LuceneDataSource.build().jedis = null;
			jedis.close();
			server.stop();
		}
	}
}
