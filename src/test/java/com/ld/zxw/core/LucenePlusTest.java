/*
 * Tests start-up, per-source isolation, commit failure, shutdown and dev-mode commits against real
 * index folders under a temporary directory. Each test registers sources through LucenePlus and
 * reaches their configs through the shared LuceneDataSource registry, and the @After step closes
 * writers and empties that registry so no state crosses tests. committedDocs opens a fresh reader
 * on disk to tell committed documents apart from ones only buffered in the writer.
 */
package com.ld.zxw.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ld.zxw.Documents.Documents;
import com.ld.zxw.config.LuceneDataSource;
import com.ld.zxw.config.LucenePlusConfig;
import com.ld.zxw.index.IndexDao;
import com.ld.zxw.util.CommonUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.core.KeywordAnalyzer;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.FilterDirectory;
import org.apache.lucene.store.RAMDirectory;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LucenePlusTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void clear() {
		// The registry is one shared instance, so without closing and clearing here each test's
		// writers and keys would stay visible to the next.
		Map<String, LucenePlusConfig> dataSource = LuceneDataSource.build().dataSource;
		for (LucenePlusConfig conf : dataSource.values()) {
			CommonUtil.colseIndexWriter(conf.getIndexWriter());
		}
		dataSource.clear();
	}

	private LucenePlusConfig config() {
		LucenePlusConfig conf = new LucenePlusConfig();
		// The root must end with a separator, since the source path root/key/data is built under
		// it.
		conf.setLucenePath(folder.getRoot().getPath() + File.separator);
		return conf;
	}

	private LucenePlusConfig startOne(LucenePlusConfig conf) {
		LucenePlus plus = new LucenePlus();
		plus.putDataSource(conf, "news");
		assertTrue(plus.start());
		// Return the registered entry, which holds the path, writer and searcher that start()
		// filled in.
		return LuceneDataSource.build().dataSource.get("news");
	}

	private void save(LucenePlusConfig conf, String id) throws IOException {
		Documents doc = new Documents();
		doc.put("id", id, "string", 1f);
		IndexDao.build(conf).saveIndex(doc.getDocument());
	}

	/**
	 * A new reader sees only committed segments, so this counts what a commit has made durable;
	 * before any commit there is no index and 0 is returned.
	 */
	private int committedDocs(Path path) throws IOException {
		FSDirectory dir = FSDirectory.open(path);
		if (!DirectoryReader.indexExists(dir)) {
			return 0;
		}
		DirectoryReader reader = DirectoryReader.open(dir);
		try {
			return reader.numDocs();
		} finally {
			reader.close();
		}
	}

	@Test
	public void startRegistersEachSourceWithIkAnalyzer() throws IOException {
		LucenePlus plus = new LucenePlus();
		plus.putDataSource(config(), "news");
		plus.putDataSource(config(), "user");
		assertTrue(plus.start());

		for (String key : new String[] { "news", "user" }) {
			LucenePlusConfig conf = LuceneDataSource.build().dataSource.get(key);
			assertEquals(Paths.get(folder.getRoot().getPath(), key, "data"), conf.getPath());
			assertTrue(conf.getPath().toFile().isDirectory());
			assertTrue(conf.getIndexWriter().isOpen());
			assertNotNull(conf.getIndexSearcher());
		}

		List<String> words = new ArrayList<String>();
		TokenStream stream = LuceneDataSource.build().dataSource.get("news").getAnalyzer().tokenStream("title", "北京是中国的首都");
		CharTermAttribute term = stream.addAttribute(CharTermAttribute.class);
		// The TokenStream contract needs reset before the first incrementToken, and end and close
		// afterwards, before this analyzer can hand out its next stream on the thread.
		stream.reset();
		while (stream.incrementToken()) {
			words.add(term.toString());
		}
		stream.end();
		stream.close();
		assertTrue(words.toString(), words.contains("北京") && words.contains("中国"));
	}

	@Test
	public void eachDaoWritesToTheSourceItWasBuiltFor() throws IOException {
		LucenePlus plus = new LucenePlus();
		plus.putDataSource(config(), "news");
		plus.putDataSource(config(), "user");
		assertTrue(plus.start());
		LucenePlusConfig news = LuceneDataSource.build().dataSource.get("news");
		LucenePlusConfig user = LuceneDataSource.build().dataSource.get("user");

		IndexDao dao = IndexDao.build(user);
		// Building a dao for news after the user dao must not redirect the earlier one.
		IndexDao.build(news);
		Documents doc = new Documents();
		doc.put("id", "1", "string", 1f);
		dao.saveIndex(doc.getDocument());
		assertEquals(1, user.getIndexSearcher().count(new TermQuery(new Term("id", "1"))));
		assertEquals(0, news.getIndexSearcher().count(new TermQuery(new Term("id", "1"))));
	}

	@Test
	public void failedCommitIsThrownAndWriterStaysOpen() throws IOException {
		LucenePlusConfig conf = config();
		// A directory whose sync always throws makes every commit fail without touching the disk.
		IndexWriter writer = new IndexWriter(new FilterDirectory(new RAMDirectory()) {
			@Override
			public void sync(Collection<String> names) throws IOException {
				throw new IOException("disk full");
			}
		}, new IndexWriterConfig(new KeywordAnalyzer()));
		conf.setIndexWriter(writer);
		try {
			save(conf, "1");
			fail("commit failure not thrown");
		} catch (IOException e) {
			assertEquals("disk full", e.getMessage());
		}
		assertTrue(writer.isOpen());
		// This writer was never registered, so clear() will not close it; rollback releases it and
		// drops the buffered document.
		writer.rollback();
	}

	@Test
	public void stopCommitsAndCloses() throws IOException {
		LucenePlusConfig conf = startOne(config());
		// Dev mode is switched on after start so save only buffers; the document found on disk
		// then proves stop() committed before closing.
		conf.setDevMode(true);
		save(conf, "1");

		// A fresh LucenePlus still stops every source, since stop works on the shared registry.
		assertTrue(new LucenePlus().stop());
		assertTrue(!conf.getIndexWriter().isOpen());
		assertEquals(1, committedDocs(conf.getPath()));
	}

	@Test
	public void devModeCommitsOnlyOnCommit() throws IOException {
		LucenePlusConfig given = config();
		given.setDevMode(true);
		LucenePlusConfig conf = startOne(given);

		save(conf, "1");
		// Searchable at once though nothing is committed yet.
		assertEquals(1, conf.getIndexSearcher().count(new TermQuery(new Term("id", "1"))));
		assertEquals(0, committedDocs(conf.getPath()));
		assertTrue(new LucenePlus().commit());
		assertEquals(1, committedDocs(conf.getPath()));

		save(conf, "2");
		assertEquals(1, committedDocs(conf.getPath()));
		// The static commiT commits like the instance commit() above.
		assertTrue(LucenePlus.commiT());
		assertEquals(2, committedDocs(conf.getPath()));
	}
}
