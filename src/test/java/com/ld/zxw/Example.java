/*
 * Runs the library end to end on one source: registers news with title tokenized and highlighted
 * in em tags, starts it, clears the index, saves three objects, then searches, pages, updates,
 * deletes and stops. The single argument is the index root, which must end with a separator.
 */
package com.ld.zxw;

import com.alibaba.fastjson.JSON;
import com.ld.zxw.core.CoreConfig;
import com.ld.zxw.core.LucenePlus;
import com.ld.zxw.config.LucenePlusConfig;
import com.ld.zxw.page.Page;
import com.ld.zxw.service.LuceneService;
import com.ld.zxw.service.LuceneServiceImpl;

import java.util.Arrays;
import java.util.Date;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TermQuery;

/**
 * 示例:注册数据源 news,保存、查询、分页、更新、删除,最后关闭。参数为索引根目录,如 /tmp/lucene/
 *
 */
public class Example extends CoreConfig {

	private String lucenePath;

	public Example(String lucenePath) {
		this.lucenePath = lucenePath;
	}

	@Override
	public LucenePlus configConstant() {
		LucenePlusConfig conf = new LucenePlusConfig();
		conf.setLucenePath(lucenePath);
		conf.setParticipleField(Arrays.asList("title"));
		conf.setHighlight(true);
		conf.setHighlightFields(Arrays.asList("title"));
		conf.setHighlightConf(new String[] { "<em>", "</em>" });
		LucenePlus lucenePlus = new LucenePlus();
		lucenePlus.putDataSource(conf, "news");
		return lucenePlus;
	}

	public static void main(String[] args) throws Exception {
		LucenePlus lucenePlus = new Example(args[0]).configConstant();
		lucenePlus.start();
		// Created after start() because the service looks its config up in the constructor.
		LuceneService service = new LuceneServiceImpl("news");
		// 从空索引开始,重复运行结果相同
		service.delAll();

		service.saveObj(new News("1", "北京是中国的首都", 300, new Date(0)));
		service.saveObj(Arrays.asList(new News("2", "北京的秋天", 500, new Date()),
				new News("3", "上海的早晨", 100, new Date())));

		Sort byHits = new Sort(new SortField("hits", SortField.Type.INT, true));
		// Only ids 1 and 2 hold 北京; sorted by hits descending, 500 before 300, id 2 comes first,
		// with the word wrapped in em tags.
		print("title 含 北京,按 hits 倒序", service.findList(new TermQuery(new Term("title", "北京")), News.class, 10, byHits));

		// Three documents sorted 500, 300, 100 with two per page leave only id 3 on page 2, out of
		// 2 pages.
		Page<News> page = service.findList(new MatchAllDocsQuery(), 2, 2, News.class, byHits);
		System.out.println("第 " + page.getPageNumber() + " 页 / 共 " + page.getTotalPage() + " 页, 共 " + page.getTotalRow() + " 条");
		print("第 2 页", page.getList());

		service.updateObj(new News("2", "北京的冬天", 800, new Date()), new Term("id", "2"));
		service.delKey(new Term("id", "3"));
		// Count 0 returns every hit: id 2 at 800, then id 1 at 300.
		print("更新 2、删除 3 之后", service.findList(new MatchAllDocsQuery(), News.class, 0, byHits));

		lucenePlus.stop();
	}

	private static void print(String title, Object list) {
		System.out.println(title + ": " + JSON.toJSONStringWithDateFormat(list, "yyyy-MM-dd HH:mm:ss"));
	}
}
