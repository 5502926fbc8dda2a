/*
 * Gives one registered data source a save, delete, update and search API by forwarding each call
 * to an IndexDao built for the config captured at construction. Object inputs are first turned
 * into Lucene documents with that config's field rules, while Document inputs pass through
 * unchanged.
 */
package com.ld.zxw.service;

import com.ld.zxw.config.LuceneDataSource;
import com.ld.zxw.config.LucenePlusConfig;
import com.ld.zxw.index.IndexDao;
import com.ld.zxw.page.Page;
import com.ld.zxw.util.CommonUtil;

import java.io.IOException;
import java.util.List;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.highlight.InvalidTokenOffsetsException;

/**
 * 一个数据源上的 LuceneService,在 LucenePlus.start() 之后创建
 *
 */
public class LuceneServiceImpl implements LuceneService {

	private LucenePlusConfig config;

	/**
	 * @param key 数据源名,与 putDataSource 的一致
	 */
	public LuceneServiceImpl(String key) {
		// Looked up once, so the service must be created after start() has registered the key; an
		// unknown or not yet registered key leaves config null, and later changes to the registry
		// do not reach this instance.
		config = LuceneDataSource.build().dataSource.get(key);
	}

	@Override
	public <T> void saveObj(List<T> objs) throws IOException {
		// A fresh IndexDao is built per call; the tests show a dao keeps writing to the source it
		// was built for even after another one is built.
		IndexDao.build(config).saveIndex(CommonUtil.turnDoc(objs, config));
	}

	@Override
	public <T> void saveObj(T obj) throws IOException {
		IndexDao.build(config).saveIndex(CommonUtil.turnDoc(obj, config));
	}

	@Override
	public <T> void saveDocument(List<Document> docs) throws IOException {
		IndexDao.build(config).saveIndex(docs);
	}

	@Override
	public <T> void saveDocument(Document doc) throws IOException {
		IndexDao.build(config).saveIndex(doc);
	}

	@Override
	public void delAll() throws IOException {
		IndexDao.build(config).delAll();
	}

	@Override
	public void delKey(Term term) throws IOException {
		IndexDao.build(config).deletekey(term);
	}

	@Override
	public void delKey(Query query) throws IOException {
		IndexDao.build(config).deletekey(query);
	}

	@Override
	public <T> void updateObj(List<T> objs, Term term) throws IOException {
		// Per the tests, documents matching the term are replaced, and when none match the new
		// ones are simply added.
		IndexDao.build(config).updateIndex(CommonUtil.turnDoc(objs, config), term);
	}

	@Override
	public <T> void updateObj(T obj, Term term) throws IOException {
		IndexDao.build(config).updateIndex(CommonUtil.turnDoc(obj, config), term);
	}

	@Override
	public void updateDocument(List<Document> docs, Term term) throws IOException {
		IndexDao.build(config).updateIndex(docs, term);
	}

	@Override
	public void updateDocument(Document doc, Term term) throws IOException {
		IndexDao.build(config).updateIndex(doc, term);
	}

	@Override
	public <T> List<T> findList(Query query, Class<T> clazz, int count, Sort sort)
			throws IOException, InvalidTokenOffsetsException {
		// In the tests a count of 0 returns every hit, and a null sort is accepted.
		return IndexDao.build(config).findList(query, clazz, count, sort);
	}

	@Override
	public <T> Page<T> findList(Query query, int pageNum, int pageSize, Class<T> clazz, Sort sort)
			throws IOException, InvalidTokenOffsetsException {
		return IndexDao.build(config).findList(query, pageNum, pageSize, clazz, sort);
	}
}
