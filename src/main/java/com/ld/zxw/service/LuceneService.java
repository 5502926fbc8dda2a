package com.ld.zxw.service;

import com.ld.zxw.page.Page;

import java.io.IOException;
import java.util.List;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.highlight.InvalidTokenOffsetsException;

/**
 * Index contract with parallel overloads for plain objects and raw Lucene Documents. Each write
 * takes either one item or a list, and both query forms accept a Sort.
 */
public interface LuceneService {
	

	/**
	 * 新增多个对象
	 * 
	 * @param objs
	 * @throws IOException
	 */
	public abstract <T> void saveObj(List<T> objs) throws IOException;

	/**
	 * 新增一个对象
	 * 
	 * @param obj
	 * @throws IOException
	 */
	public abstract <T> void saveObj(T obj) throws IOException;


	/**
	 * 新建0个或多个Document
	 * 
	 * @param docs
	 * @throws IOException
	 */
	public abstract <T> void saveDocument(List<Document> docs)
			throws IOException;

	/**
	 * 新建一个Documetn
	 * 
	 * @param doc
	 * @throws IOException
	 */
	public abstract <T> void saveDocument(Document doc) throws IOException;

	/**
	 * 删除所有
	 * 
	 * @throws IOException
	 */
	public abstract void delAll() throws IOException;

	/**
	 * 删除指定key
	 * 
	 * @param term
	 * @throws IOException
	 */
	public abstract void delKey(Term term) throws IOException;

	/**
	 * 删除指定key
	 * 
	 * @param query
	 * @throws IOException
	 */
	public abstract void delKey(Query query) throws IOException;

	/**
	 * 更新对象,对象在也更新、不在也更新
	 * 
	 * @param objs
	 * @param term
	 * @throws IOException
	 */
	public abstract <T> void updateObj(List<T> objs, Term term)
			throws IOException;
	
	/**
	 * 更新对象,对象在也更新、不在也更新
	 * 
	 * @param obj
	 * @param term
	 * @throws IOException
	 */
	public abstract <T> void updateObj(T obj, Term term)
			throws IOException;
	
	

	/**
	 * 更新Document,Document在用更新、不再用新建
	 * 
	 * @param docs
	 * @param term
	 * @throws IOException
	 */
	public abstract void updateDocument(List<Document> docs, Term term)
			throws IOException;

	/**
	 * 更新Document,Document在用更新、不再用新建
	 * 
	 * @param doc
	 * @param term
	 * @throws IOException
	 */
	public abstract void updateDocument(Document doc, Term term)
			throws IOException;

	
	/**
	 * 
	 * @param query       查询条件
	 * @param clazz       对象类型
	 * @param count       查询量
	 * @param sort        排序
	 * @return
	 * @throws IOException
	 * @throws InvalidTokenOffsetsException
	 */
	public abstract <T> List<T> findList(Query query,
	Class<T> clazz, int count, Sort sort)
			throws IOException, InvalidTokenOffsetsException;


	/**
	 * Paged form of findList, returning a Page instead of a list capped by count. The highlighter
	 * exception in the throws clause lets implementations highlight matched text.
	 */
	public abstract <T> Page<T> findList(Query query,
	int pageNum, int pageSize, Class<T> clazz, Sort sort)
			throws IOException, InvalidTokenOffsetsException;

}
