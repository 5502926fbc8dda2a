/*
 * Exercises every LuceneService call on one news source whose title is tokenized, boosted by 2 and
 * optionally highlighted with b tags, each test in its own temporary index. Results are read back
 * as News and compared by id, with an id sort where order matters; the @After step commits and
 * closes through stop() and empties the shared registry.
 */
package com.ld.zxw.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ld.zxw.News;
import com.ld.zxw.Documents.Documents;
import com.ld.zxw.config.LuceneDataSource;
import com.ld.zxw.config.LucenePlusConfig;
import com.ld.zxw.core.LucenePlus;
import com.ld.zxw.page.Page;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.lucene.document.DoublePoint;
import org.apache.lucene.document.FloatPoint;
import org.apache.lucene.document.IntPoint;
import org.apache.lucene.document.LongPoint;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TermQuery;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LuceneServiceImplTest {

	/**
	 * A fixed time so the date read back can be compared exactly.
	 */
	private static final Date TIME = new Date(1500000000000L);

	/**
	 * Sorting on the string id gives a stable order such as 1, 2, 3.
	 */
	private static final Sort BY_ID = new Sort(new SortField("id", SortField.Type.STRING));

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void stop() {
		new LucenePlus().stop();
		LuceneDataSource.build().dataSource.clear();
	}

	private LuceneService start(boolean highlight) {
		LucenePlusConfig conf = new LucenePlusConfig();
		conf.setLucenePath(folder.getRoot().getPath() + File.separator);
		conf.setParticipleField(Arrays.asList("title"));
		conf.setBoostField(Collections.singletonMap("title", 2f));
		conf.setHighlight(highlight);
		conf.setHighlightFields(Arrays.asList("title"));
		conf.setHighlightConf(new String[] { "<b>", "</b>" });
		LucenePlus plus = new LucenePlus();
		plus.putDataSource(conf, "news");
		assertTrue(plus.start());
		return new LuceneServiceImpl("news");
	}

	private static List<String> ids(List<News> list) {
		List<String> ids = new ArrayList<String>();
		for (News news : list) {
			ids.add(news.id);
		}
		return ids;
	}

	/**
	 * Count 0 returns every document, here in id order.
	 */
	private static List<String> all(LuceneService service) throws Exception {
		return ids(service.findList(new MatchAllDocsQuery(), News.class, 0, BY_ID));
	}

	/**
	 * Builds a raw document with id as an untokenized string and title as analysed text.
	 */
	private static Documents doc(String id, String title) {
		Documents doc = new Documents();
		doc.put("id", id, "string", 1f);
		doc.put("title", title, "text", 1f);
		return doc;
	}

	@Test
	public void saveObjThenFindList() throws Exception {
		LuceneService service = start(false);
		service.saveObj(new News("1", "北京是中国的首都", 7, TIME));
		service.saveObj(Arrays.asList(new News("2", "上海", 8, TIME), new News("3", "广州", 9, TIME)));

		// Only the first title contains the word; the hit must carry all four fields back,
		// including the int and the Date.
		List<News> found = service.findList(new TermQuery(new Term("title", "北京")), News.class, 0, null);
		assertEquals(1, found.size());
		News news = found.get(0);
		assertEquals("1", news.id);
		assertEquals("北京是中国的首都", news.title);
		assertEquals(7, news.hits);
		assertEquals(TIME, news.time);
		assertEquals(Arrays.asList("1", "2", "3"), all(service));
	}

	@Test
	public void saveDocumentOfEachType() throws Exception {
		LuceneService service = start(false);
		Documents doc = new Documents();
		doc.put("s", "x", "string", 1f);
		doc.put("i", 1, "int", 1f);
		doc.put("l", 2L, "long", 1f);
		// The date is indexed as its milliseconds, so LongPoint with 3 finds it below.
		doc.put("d", new Date(3), "date", 1f);
		doc.put("f", 1.5f, "float", 1f);
		doc.put("v", 2.5, "double", 1f);
		doc.put("b", "ab", "binary", 1f);
		service.saveDocument(doc.getDocument());
		Documents other = doc("y", "y");
		other.put("b", "abc", "binary", 1f);
		service.saveDocument(Arrays.asList(other.getDocument()));

		// Each query must match exactly one document: the binary term abc matches only the second
		// one, not the first document's ab, and id y exists only on the second.
		Query[] queries = { new TermQuery(new Term("s", "x")), IntPoint.newExactQuery("i", 1),
				LongPoint.newExactQuery("l", 2L), LongPoint.newExactQuery("d", 3L),
				FloatPoint.newExactQuery("f", 1.5f), DoublePoint.newExactQuery("v", 2.5),
				new TermQuery(new Term("id", "y")), new TermQuery(new Term("b", "abc")) };
		for (Query query : queries) {
			assertEquals(query.toString(), 1, service.findList(query, News.class, 0, null).size());
		}
	}

	@Test
	public void deleteRemovesWhatItNames() throws Exception {
		LuceneService service = start(false);
		service.saveObj(Arrays.asList(new News("1", "a", 1, TIME), new News("2", "b", 2, TIME), new News("3", "c", 3, TIME)));

		service.delKey(new Term("id", "1"));
		assertEquals(Arrays.asList("2", "3"), all(service));
		// Deleting by a point query removes the document whose hits is 2.
		service.delKey(IntPoint.newExactQuery("hits", 2));
		assertEquals(Arrays.asList("3"), all(service));
		service.delAll();
		assertEquals(0, all(service).size());
	}

	@Test
	public void updateReplacesOrAdds() throws Exception {
		LuceneService service = start(false);
		service.saveObj(Arrays.asList(new News("1", "a", 1, TIME), new News("2", "b", 2, TIME)));

		service.updateObj(new News("1", "new", 5, TIME), new Term("id", "1"));
		// No document has id 3, so the update adds it; the same holds for id 4 below.
		service.updateObj(Arrays.asList(new News("3", "c", 3, TIME)), new Term("id", "3"));
		// A raw document can replace one first saved from an object.
		service.updateDocument(doc("2", "doc").getDocument(), new Term("id", "2"));
		service.updateDocument(Arrays.asList(doc("4", "d").getDocument()), new Term("id", "4"));

		List<News> found = service.findList(new MatchAllDocsQuery(), News.class, 0, BY_ID);
		assertEquals(Arrays.asList("1", "2", "3", "4"), ids(found));
		assertEquals("new", found.get(0).title);
		assertEquals(5, found.get(0).hits);
		assertEquals("doc", found.get(1).title);
	}

	@Test
	public void findListCountAndSort() throws Exception {
		LuceneService service = start(false);
		service.saveObj(Arrays.asList(new News("a", "t", 5, TIME), new News("b", "t", 1, TIME), new News("c", "t", 3, TIME)));
		Sort byHits = new Sort(new SortField("hits", SortField.Type.INT, true));

		// Hits descending gives a at 5, c at 3, b at 1, and a count of 2 keeps the first two.
		assertEquals(Arrays.asList("a", "c"), ids(service.findList(new MatchAllDocsQuery(), News.class, 2, byHits)));
		assertEquals(Arrays.asList("a", "c", "b"), ids(service.findList(new MatchAllDocsQuery(), News.class, 0, byHits)));
	}

	@Test
	public void pagedFindList() throws Exception {
		LuceneService service = start(false);
		for (int i = 1; i <= 5; i++) {
			service.saveObj(new News(String.valueOf(i), "t", i, TIME));
		}

		Page<News> page = service.findList(new MatchAllDocsQuery(), 2, 2, News.class, BY_ID);
		// Five rows, two per page: page 2 holds rows 3 and 4, and 5 divided by 2 rounds up to 3
		// pages.
		assertEquals(Arrays.asList("3", "4"), ids(page.getList()));
		assertEquals(3, page.getTotalPage());
		assertEquals(5, page.getTotalRow());

		// Page number 0 and size 0 fall back to page 1 of 10, so all five rows come back.
		page = service.findList(new MatchAllDocsQuery(), 0, 0, News.class, null);
		assertEquals(1, page.getPageNumber());
		assertEquals(10, page.getPageSize());
		assertEquals(5, page.getList().size());
	}

	@Test
	public void highlightWrapsQueryWordInHighlightFieldsOnly() throws Exception {
		LuceneService service = start(true);
		service.saveObj(new News("北京", "北京是中国的首都", 1, TIME));

		News news = service.findList(new TermQuery(new Term("title", "北京")), News.class, 0, null).get(0);
		// The matched word is wrapped in the configured tags in title, but id, though it holds the
		// same word, is not a highlight field and stays plain.
		assertEquals("<b>北京</b>是中国的首都", news.title);
		assertEquals("北京", news.id);
	}
}
