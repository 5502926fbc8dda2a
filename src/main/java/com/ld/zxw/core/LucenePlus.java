/*
 * Registry and lifecycle for named index data sources. putDataSource queues name/config pairs in
 * the public list. start() then, for each pair, fills in a default analyzer and copies the config.
 * It creates the directory lucenePath + name + "/data", opens a writer on it and a searcher over
 * that writer, and publishes the copy in LuceneDataSource's shared map under the name. commit and
 * commiT commit every writer in that map, and stop closes each reader and commits and closes each
 * writer. So putDataSource must come before start, and start before commit or stop.
 */
package com.ld.zxw.core;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.ld.zxw.config.LuceneDataSource;
import com.ld.zxw.config.LucenePlusConfig;
import com.ld.zxw.util.CommonUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.lucene.analysis.miscellaneous.PerFieldAnalyzerWrapper;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.NoLockFactory;
import org.wltea.analyzer.lucene.IKAnalyzer;

public class LucenePlus {

	/**
	 * Each map holds exactly one name/config pair. Two sources registered under one name are both
	 * opened, and the later one replaces the earlier in the shared map.
	 */
	public List<Map<String, LucenePlusConfig>> list = Lists.newArrayList();

	private Logger log = Logger.getLogger(LucenePlus.class);

	/**
	 * 把数据源放入缓存
	 *
	 * @param conf数据源配置对象
	 * @param key数据源名
	 */

	public void putDataSource(LucenePlusConfig conf, String key) {

		Map<String, LucenePlusConfig> map = Maps.newHashMap();
		map.put(key, conf);
		list.add(map);
	}

	public boolean start() {
		try {
			Map<String, LucenePlusConfig> map = null;
			String key = null;
			LucenePlusConfig luceneConf = null;
			int size = list.size();
			for (int i = 0; i < size; i++) {
				map = list.get(i);
				for (Map.Entry<String, LucenePlusConfig> entry : map.entrySet()) {
					key = entry.getKey();
					luceneConf = entry.getValue();
					if (luceneConf.getAnalyzer() == null) {
						// The default analyzer is stored on the caller's config as well as on the
						// copy made next.
						luceneConf.setAnalyzer(new PerFieldAnalyzerWrapper(new IKAnalyzer(false, luceneConf)));
					}
					// Only the listed settings are copied. Path, writer and searcher are set on
					// the copy alone, so the caller's config never gets them.
					LucenePlusConfig luceneConfCopy = new LucenePlusConfig();

					luceneConfCopy.setAnalyzer(luceneConf.getAnalyzer());
					luceneConfCopy.setLucenePath(luceneConf.getLucenePath());
					luceneConfCopy.setHighlight(luceneConf.isHighlight());
					luceneConfCopy.setHighlightConf(luceneConf.getHighlightConf());
					luceneConfCopy.setBoostField(luceneConf.getBoostField());
					luceneConfCopy.setParticipleField(luceneConf.getParticipleField());
					luceneConfCopy.setHighlightFields(luceneConf.getHighlightFields());
					luceneConfCopy.setDevMode(luceneConf.getDevMode());

					// The order matters: the writer needs the path set here, and the searcher
					// opens its reader from that writer.
					setPath(key, luceneConfCopy);
					setIndexWriter(luceneConfCopy);
					setIndexSearcher(luceneConfCopy);

					LuceneDataSource.build().dataSource.put(key, luceneConfCopy);
				}
			}
			log.info("LucenePlus 加载完毕!");
			return true;
		} catch (Exception e) {
			log.error("LucenePlugin.start()", e);
			return false;
		}
	}

	/**
	 * 设置indexSearcher
	 *
	 * @param luceneConf
	 */

	public void setIndexSearcher(LucenePlusConfig luceneConf) {
		DirectoryReader reader = null;
		try {
			// A reader opened from the writer also sees changes the writer has not yet committed.
			// On IOException only a stack trace is printed.
			reader = DirectoryReader.open(luceneConf.getIndexWriter());
		} catch (IOException e) {
			e.printStackTrace();
		}
		IndexSearcher indexSearcher = new IndexSearcher(reader);
		luceneConf.setIndexSearcher(indexSearcher);

	}

	/**
	 * 设置indexWriter
	 *
	 * @param luceneConf
	 */

	public void setIndexWriter(LucenePlusConfig luceneConf) {

		IndexWriter indexWriter = null;
		try {
			// NoLockFactory means no write lock is taken on the directory. IndexWriterConfig uses
			// the config's analyzer to tokenize text fields.
			indexWriter = new IndexWriter(FSDirectory.open(luceneConf.getPath(), NoLockFactory.INSTANCE),
					new IndexWriterConfig(luceneConf.getAnalyzer()));
		} catch (IOException e) {
			e.printStackTrace();
		}
		luceneConf.setIndexWriter(indexWriter);
	}

	/**
	 * 设置索引路径
	 *
	 * @param key数据源名
	 * @param conf 数据源配置对象
	 */

	public void setPath(String key, LucenePlusConfig conf) {

		try {
			// The key is appended directly, so lucenePath needs a trailing separator: "/idx/" +
			// "news" gives "/idx/news/data", while "/idx" would give "/idxnews/data".
			String lucene_core = conf.getLucenePath() + key + "/data";
			File file = new File(lucene_core);
			if (!file.isDirectory()) {
				file.mkdirs();
			}

			Path path = Paths.get(lucene_core);
			conf.setPath(path);
		} catch (Exception e) {
			// On failure the error is logged and the config's path stays unset.
			log.error("LucenePlugin.setPath()", e);
		}
	}

	/**
	 * 关闭索引
	 */
	public boolean stop() {
		// Commits and then closes every registered writer and its searcher's reader. False when a
		// commit fails.
		boolean ok = true;
		String key = null;
		Map<String, LucenePlusConfig> dataSource = LuceneDataSource.build().dataSource;
		LucenePlusConfig lucenePlusConfig = null;
		for (Map.Entry<String, LucenePlusConfig> entry : dataSource.entrySet()) {
			key = entry.getKey();
			log.info("关闭索引源:" + key);
			lucenePlusConfig = entry.getValue();
			// The cast holds for searchers built by setIndexSearcher, whose reader comes from
			// DirectoryReader.open.
			CommonUtil.colseDirectoryReader((DirectoryReader) lucenePlusConfig.getIndexSearcher().getIndexReader());
			// &= keeps the loop going after a failed commit, so every source is still closed and
			// the result still reports the failure.
			ok &= close(lucenePlusConfig.getIndexWriter(),true);
		}
		return ok;
	}
	
	
	/**
	 * 手动提交
	 */
	public boolean commit() {
		boolean ok = true;
		Map<String, LucenePlusConfig> dataSource = LuceneDataSource.build().dataSource;
		LucenePlusConfig lucenePlusConfig = null;
		for (Map.Entry<String, LucenePlusConfig> entry : dataSource.entrySet()) {
			lucenePlusConfig = entry.getValue();
			// false commits only, so writers stay open and later writes continue.
			ok &= close(lucenePlusConfig.getIndexWriter(),false);
		}
		return ok;
	}

	/**
	 * 手动提交
	 */
	public static boolean commiT() {
		boolean ok = true;
		Map<String, LucenePlusConfig> dataSource = LuceneDataSource.build().dataSource;
		LucenePlusConfig lucenePlusConfig = null;
		for (Map.Entry<String, LucenePlusConfig> entry : dataSource.entrySet()) {
			System.out.println("手动提交数据源:"+entry.getKey());
			lucenePlusConfig = entry.getValue();
			// A throwaway instance exists only to reach the private close. Otherwise this works
			// like commit, plus printing each source name.
			LucenePlus lucenePlus = new LucenePlus();
			ok &= lucenePlus.close(lucenePlusConfig.getIndexWriter(),false);
		}
		return ok;
	}

	/**
	 * Returns false if commit fails. The writer is closed only when close is true.
	 */
	private boolean close(IndexWriter indexWriter,boolean close) {
		try {
			indexWriter.commit();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}finally {
			if(close){
				try {
					indexWriter.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}
}
