/*
 * Carries one data source's settings together with the live index objects that start-up fills in
 * for it. Callers set the root path, the tokenized, boosted and highlighted fields, the highlight
 * tags and dev mode; start() then adds the index directory, writer and searcher, and the tests
 * show that directory as root/key/data under the given root. The service, the index code and the
 * shutdown path all read the writer and searcher from here, so one config object is the single
 * handle for its index.
 */
package com.ld.zxw.config;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.search.IndexSearcher;

/**
 * 数据源配置对象
 *
 */
public class LucenePlusConfig {

	// 分词器,为空时 LucenePlus.start() 使用 IK 分词
	private Analyzer analyzer;

	// 索引根目录,须以分隔符结尾
	private String lucenePath;

	// 是否高亮
	private boolean highlight;

	// 高亮标签:开始标签、结束标签
	private String[] highlightConf;

	// 字段权重
	private Map<String, Float> boostField;

	// 分词字段,以 "text" 类型索引
	private List<String> participleField;

	// 高亮字段
	private List<String> highlightFields;

	// 索引目录,由 LucenePlus.setPath 设置
	private Path path;

	/**
	 * Opened by start(); the tests show stop() commits and leaves it closed, while a failed commit
	 * leaves it open.
	 */
	private IndexWriter indexWriter;

	/**
	 * The tests count a saved document through this searcher before any commit, so it sees
	 * buffered writes.
	 */
	private IndexSearcher indexSearcher;

	// 开发模式:每次写入后不提交
	private boolean devMode;

	public Analyzer getAnalyzer() {
		return analyzer;
	}

	public void setAnalyzer(Analyzer analyzer) {
		this.analyzer = analyzer;
	}

	public String getLucenePath() {
		return lucenePath;
	}

	public void setLucenePath(String lucenePath) {
		this.lucenePath = lucenePath;
	}

	public boolean isHighlight() {
		return highlight;
	}

	public void setHighlight(boolean highlight) {
		this.highlight = highlight;
	}

	public String[] getHighlightConf() {
		return highlightConf;
	}

	public void setHighlightConf(String[] highlightConf) {
		this.highlightConf = highlightConf;
	}

	public Map<String, Float> getBoostField() {
		return boostField;
	}

	public void setBoostField(Map<String, Float> boostField) {
		this.boostField = boostField;
	}

	public List<String> getParticipleField() {
		return participleField;
	}

	public void setParticipleField(List<String> participleField) {
		this.participleField = participleField;
	}

	public List<String> getHighlightFields() {
		return highlightFields;
	}

	public void setHighlightFields(List<String> highlightFields) {
		this.highlightFields = highlightFields;
	}

	public Path getPath() {
		return path;
	}

	public void setPath(Path path) {
		this.path = path;
	}

	public IndexWriter getIndexWriter() {
		return indexWriter;
	}

	public void setIndexWriter(IndexWriter indexWriter) {
		this.indexWriter = indexWriter;
	}

	public IndexSearcher getIndexSearcher() {
		return indexSearcher;
	}

	public void setIndexSearcher(IndexSearcher indexSearcher) {
		this.indexSearcher = indexSearcher;
	}

	public boolean getDevMode() {
		return devMode;
	}

	public void setDevMode(boolean devMode) {
		this.devMode = devMode;
	}
}
