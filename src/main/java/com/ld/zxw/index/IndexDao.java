/*
 * Runs index operations for one data source config. Every write (add, update, delete) goes through
 * the config's IndexWriter and is followed by CommonUtil.refresh(config, writer), with no commit
 * here. Reads run a query on the config's searcher. Each hit's stored fields, named after the
 * declared fields of a caller-given class, are copied into a JSON object, highlighted if enabled,
 * and converted to that class. dataHandle sets the highlighter field that setHighlig then reads,
 * so setHighlig depends on dataHandle having run first when highlighting is on.
 */
package com.ld.zxw.index;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.ld.zxw.config.LucenePlusConfig;
import com.ld.zxw.page.Page;
import com.ld.zxw.util.CommonUtil;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.List;

import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.TopFieldCollector;
import org.apache.lucene.search.highlight.Fragmenter;
import org.apache.lucene.search.highlight.Highlighter;
import org.apache.lucene.search.highlight.InvalidTokenOffsetsException;
import org.apache.lucene.search.highlight.QueryScorer;
import org.apache.lucene.search.highlight.SimpleFragmenter;
import org.apache.lucene.search.highlight.SimpleHTMLFormatter;

public class IndexDao {
	private LucenePlusConfig config;

	private Highlighter highlighter;

	private IndexDao() {
	}

	/**
	 * A new instance on each call, so no caller shares another's config or highlighter.
	 */
	public static synchronized IndexDao build(LucenePlusConfig config) {
		IndexDao dao = new IndexDao();
		dao.config = config;
		return dao;
	}

	/**
	 * 保存索引
	 * 
	 * @param list
	 * @throws IOException
	 */
	public void saveIndex(List<Document> list) throws IOException {
		IndexWriter writer = config.getIndexWriter();
		// addDocuments adds the whole list as one block.
		writer.addDocuments(list);
		CommonUtil.refresh(config, writer);
	}

	/**
	 * 保存索引
	 * 
	 * @param doc
	 * @throws IOException
	 */
	public void saveIndex(Document doc) throws IOException {
		IndexWriter writer = config.getIndexWriter();
		writer.addDocument(doc);
		CommonUtil.refresh(config, writer);
	}

	/**
	 * 删除当前索引库下所有索引
	 * 
	 * @throws IOException
	 */
	public void delAll() throws IOException {
		IndexWriter writer = config.getIndexWriter();
		writer.deleteAll();
		CommonUtil.refresh(config, writer);
	}

	/**
	 * 通过主键(唯一)删除索引
	 * 
	 * @param term
	 * @throws IOException
	 */
	public void deletekey(Term term) throws IOException {
		IndexWriter writer = config.getIndexWriter();
		// Removes every document holding exactly this term, for example a StringField key indexed
		// as one term.
		writer.deleteDocuments(term);
		CommonUtil.refresh(config, writer);
	}

	/**
	 * 通过查询删除索引
	 * 
	 * @param query
	 * @throws IOException
	 */
	public void deletekey(Query query) throws IOException {
		IndexWriter writer = config.getIndexWriter();
		writer.deleteDocuments(query);
		CommonUtil.refresh(config, writer);
	}

	/**
	 * 根据主键(唯一)更新索引
	 * 
	 * @param list
	 * @param term
	 * @throws IOException
	 */
	public void updateIndex(List<Document> list, Term term) throws IOException {
		IndexWriter writer = config.getIndexWriter();
		// updateDocuments deletes all documents matching the term, then adds the list as one
		// block.
		writer.updateDocuments(term, list);
		CommonUtil.refresh(config, writer);
	}

	/**
	 * 根据主键(唯一)更新索引
	 * 
	 * @param doc
	 * @param term
	 * @throws IOException
	 */
	public void updateIndex(Document doc, Term term) throws IOException {
		IndexWriter writer = config.getIndexWriter();
		writer.updateDocument(term, doc);
		CommonUtil.refresh(config, writer);
	}

	/**
	 * 獲得list
	 * 
	 * @param query
	 * @param obj
	 * @param size
	 * @param sort
	 * @return
	 * @throws IOException
	 * @throws InvalidTokenOffsetsException
	 */
	public <T> List<T> findList(Query query, Class<T> obj, int size, Sort sort) throws IOException, InvalidTokenOffsetsException {
		IndexSearcher searcher = config.getIndexSearcher();

		if (size == 0) {
			// A size of 0 means no limit, so every hit is returned.
			size = Integer.MAX_VALUE;
		}

		TopDocs docs = null;
		// With no sort, hits come back in relevance order.
		if (sort != null)
			docs = searcher.search(query, size, sort);
		else
			docs = searcher.search(query, size);
		// 创建高亮器
		QueryScorer score = new QueryScorer(query);
		return dataHandle(searcher, docs.scoreDocs, score, obj);
	}

	/**
	 * 獲得Page
	 * 
	 * @param query
	 * @param pageNumber
	 * @param pageSize
	 * @param obj
	 * @param sort
	 * @return
	 * @throws IOException
	 * @throws InvalidTokenOffsetsException
	 */
	public <T> Page<T> findList(Query query, int pageNumber, int pageSize, Class<T> obj, Sort sort)
			throws IOException, InvalidTokenOffsetsException {
		// Zero page number or size falls back to page 1 and 10 rows. A missing sort becomes new
		// Sort(), which orders by relevance.
		if (pageNumber == 0)
			pageNumber = 1;
		if (pageSize == 0)
			pageSize = 10;
		if (sort == null) {
			sort = new Sort();
		}
		// The collector keeps the top num + pageSize hits, and topDocs(num, pageSize) slices off
		// one page. For page 3 of size 10: num = 20, 30 hits are kept, and hits 21 to 30 are
		// returned.
		int num = (pageNumber - 1) * pageSize;

		IndexSearcher searcher = config.getIndexSearcher();
		TopFieldCollector collector = TopFieldCollector.create(sort, num + pageSize, false, false, false);

		searcher.search(query, collector);
		// The total counts every match, not only the hits the collector kept.
		int total = collector.getTotalHits();
		ScoreDoc[] docs = collector.topDocs(num, pageSize).scoreDocs;
		// 创建高亮器
		QueryScorer score = new QueryScorer(query);
		List<T> list = dataHandle(searcher, docs, score, obj);
		// Rounds up: 25 hits at 10 per page give 25/10 = 2, and the remainder 5 raises it to 3.
		int totalPage = total / pageSize;
		if (total % pageSize != 0)
			totalPage++;
		return new Page<T>(list, pageNumber, pageSize, totalPage, total);
	}

	/**
	 * 數據處理
	 * 
	 * @param searcher
	 * @param docs
	 * @param score
	 * @param obj
	 * @return
	 * @throws IOException
	 * @throws InvalidTokenOffsetsException
	 */
	public <T> List<T> dataHandle(IndexSearcher searcher, ScoreDoc[] docs, QueryScorer score, Class<T> obj)
			throws IOException, InvalidTokenOffsetsException {
		int count = docs.length;
		List<T> list = Lists.newArrayList();
		Document doc = null;
		// When highlighting is off, the highlighter stays null, as build() left it.
		if (config.isHighlight()) {
			// A new highlighter is built for each call from the current query's scorer.
			highlighter = getHighlighter(score);
		}
		for (int i = 0; i < count; i++) {
			JSONObject jsonObject = new JSONObject();
			doc = searcher.doc(docs[i].doc);
			// getDeclaredFields includes private fields but not inherited ones. Each name is
			// looked up as a stored field, and a missing one gives null.
			Field[] fields = obj.getDeclaredFields();
			for (int j = 0; j < fields.length; j++) {
				// 获得字段名
				String key = fields[j].getName();
				// 获得字段值
				String val = doc.get(key);
				setHighlig(jsonObject, key, val);
			}
			// fastjson converts the string values to the types of the target class's fields.
			T parseObject = jsonObject.toJavaObject(obj);
			list.add(parseObject);
		}
		return list;
	}

	/**
	 * 給當前字段設置高亮
	 * 
	 * @param jsonObject
	 * @param key
	 * @param val
	 * @throws IOException
	 * @throws InvalidTokenOffsetsException
	 */
	public void setHighlig(JSONObject jsonObject, String key, String val) throws IOException, InvalidTokenOffsetsException {
		// The non-short-circuit | evaluates both sides. Empty values, or highlighting switched
		// off, are copied unchanged.
		if ((val == null || val.trim().isEmpty()) | (!config.isHighlight())) {
			jsonObject.put(key, val);
		} else {
			// Only fields listed in highlightFields are highlighted. The value is re-tokenized
			// with the same analyzer the writer used.
			if (config.isHighlight() && config.getHighlightFields() != null && config.getHighlightFields().contains(key)) {
				// 獲取分词流
				TokenStream tokenStream = config.getAnalyzer().tokenStream(key, new StringReader(val));
				// 獲取高亮字段
				String bestFragment = highlighter.getBestFragment(tokenStream, val);
				// getBestFragment returns null when no query term occurs, and the full value is
				// kept then. Otherwise the result is only the best fragment, not the whole value.
				jsonObject.put(key, bestFragment == null ? val : bestFragment);
			} else {
				jsonObject.put(key, val);
			}
		}
	}

	/**
	 * 獲取高亮器
	 * 
	 * @param score
	 * @return
	 */
	public Highlighter getHighlighter(QueryScorer score) {
		Fragmenter fragmenter = new SimpleFragmenter();
		String[] highlight_conf = config.getHighlightConf();
		// highlightConf must hold at least two entries, used as the opening and closing tags. With
		// "<b>" and "</b>" a matched term becomes "<b>term</b>".
		SimpleHTMLFormatter simpleHTMLFormatter = new SimpleHTMLFormatter(highlight_conf[0], highlight_conf[1]);
		Highlighter highlighter = new Highlighter(simpleHTMLFormatter, score);
		// SimpleFragmenter with no arguments splits text into fragments of about 100 characters.
		highlighter.setTextFragmenter(fragmenter);
		return highlighter;
	}

}
