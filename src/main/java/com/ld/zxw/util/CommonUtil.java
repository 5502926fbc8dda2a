package com.ld.zxw.util;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.ld.zxw.Documents.Documents;
import com.ld.zxw.config.LuceneDataSource;
import com.ld.zxw.config.LucenePlusConfig;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.store.FSDirectory;

public class CommonUtil {

	private static Logger log = Logger.getLogger(CommonUtil.class);

	

	/**
	 * Accepts null and logs close failures instead of throwing, so it can run during cleanup.
	 */
	public static void colseIndexWriter(IndexWriter indexWriter) {
		if (indexWriter != null) {
			try {
				indexWriter.close();
			} catch (IOException e) {
				log.error("colseIndexWriter", e);
			}
		}
	}

	

	/**
	 * 关闭目录
	 * @param fsd
	 */
	public static void colseDirectory(FSDirectory fsd) {
		if (fsd != null) {
			try {
				fsd.close();
			} catch (Exception e) {
				log.error("colseDirectory", e);
			}
		}
	}

	/**
	 * 关闭目录读取器
	 * @param dir
	 */
	public static void colseDirectoryReader(DirectoryReader dir) {
		if (dir != null) {
			try {
				dir.close();
			} catch (IOException e) {
				log.error("colseDirectoryReader", e);
			}
		}
	}
	
	/**
	 * Documents come back in the same order as objs.
	 */
	public synchronized static <T> List<Document> turnDoc(List<T> objs,LucenePlusConfig lucenePlusConfig){
		List<Document> documents = Lists.newArrayList();
		Map<String, Float> boostField = lucenePlusConfig.getBoostField();
		int size = objs.size();
		for(int i = 0;i < size;i++) {
			documents.add(objDoc(objs.get(i), boostField,lucenePlusConfig.getParticipleField()));
		}
		return documents;
	}
	
	public synchronized static <T> Document turnDoc(T obj,LucenePlusConfig lucenePlusConfig){
		Map<String, Float> boostField = lucenePlusConfig.getBoostField();
		return objDoc(obj, boostField,lucenePlusConfig.getParticipleField());
	}
	
	/**
	 * 
	 * @param obj     对象
	 * @param boost   优先级
	 * @return
	 */
	public synchronized static Document objDoc(Object obj, Map<String, Float> boost,List<String> queryfields) {
		// Without boosts from Redis, a field's boost comes from the config map, or 1.0 when the
		// map is absent or does not name the field. Otherwise the Redis boost is added to it.
		Documents doc = new Documents();
		Field[] fields = obj.getClass().getDeclaredFields();
		List<BoostDto> list = getBoosts();
		if(list == null || list.size() < 1) {
			for (int i = 0; i < fields.length; i++) {
				Field field = fields[i];
				field.setAccessible(true);
				String name = field.getName();
				String type = field.getType().getName();
				Object val = new Object();
				try {
					val = field.get(obj);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				if (boost != null) {
					doc.put(name, val, getType(name, type,queryfields), boost.getOrDefault(name, 1f));
				} else {
					doc.put(name, val, getType(name, type,queryfields), 1f);
				}
			}
		}else {
			
			for (int i = 0; i < fields.length; i++) {
				Field field = fields[i];
				field.setAccessible(true);
				String name = field.getName();
				String type = field.getType().getName();
				Object val = new Object();
				try {
					val = field.get(obj);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				doc.put(name, val, getType(name, type,queryfields), (boost != null ? boost.getOrDefault(name, 1f) : 1f)+getBoost(name, list));
			}
			
		}
		return doc.getDocument();
	}

	/**
	 * 获取类型
	 * @param type
	 * @return
	 */
	public synchronized static String getType(String name, String type, List<String> fields) {
		String[] split = type.split("\\.");
		String typeName = null;
		if (split.length > 1) {
			typeName = split[split.length - 1];
		} else {
			typeName = type;
		}
		if(fields != null && fields.contains(name)){ 
			typeName = "text";
		}
		return typeName.toLowerCase();
	}
	
	/**
	 * 获取优先级
	 * @param name
	 * @param boosts
	 * @return
	 */
	public synchronized static float getBoost(String name,List<BoostDto> boosts) {
		int size = boosts.size();
		float boost = 0;
		for(int i = 0;i < size;i++) {
			BoostDto boostDto = boosts.get(i);
			if (name.equals(boostDto.getName())) {
				boost = boostDto.getBoost();
				boosts.remove(i);
				break;
			}
		} 
		return boost;
	}
	
	
	/**
	 * 非法字符字符过滤
	 * @param str     被过滤字符
	 * @param filter  过滤
	 */
	public synchronized static String IllegalFiltering(String str,String filter) {
		if (str == null || filter == null) {
			return str;
		}
		char[] data = getChar(str);
		char[] filterChars = getChar(filter);		
		String result = "";
		for(int i = 0;i < data.length;i++) {			
			if(isFlag(filterChars,data[i])) {
				result = result+String.valueOf(data[i]);
			}
		}		
		return result;	
	}
	
	
	/**
	 * 字符转数组
	 * @param str  字符
	 * @return  
	 */
	private static char[] getChar(String str) {
		return str.toCharArray();
	}
	
	
	/**
	 *  判断字符 是否 重复
	 * @param filterChars
	 * @param ch
	 * @return
	 */
	public static boolean isFlag(char[] filterChars,char ch) {
		boolean flag = true;	
		for(int j = 0;j < filterChars.length;j++) {
			if(filterChars[j] == ch) {
				flag = false;
				break;
			}
		}
		return flag;	
	}


	/**
	 *  获取优先级
	 * @return
	 */
	public static List<BoostDto> getBoosts(){
		if(LuceneDataSource.build().jedis == null) {
			return null;
		}
		List<String> lrange = LuceneDataSource.build().jedis.lrange("LuceneBoost_LD", 0, Integer.MAX_VALUE);
		return orObj(lrange);	
	}
	
	
	/**
	 *  获取整理对象
	 * @param list
	 * @return
	 */
	public static List<BoostDto> orObj(List<String> list){
		List<BoostDto> dtos = Lists.newArrayList();
		
		int size = list.size();
		for(int i = 0;i < size;i++) {
			dtos.add(JSONObject.parseObject(list.get(i), BoostDto.class));
		}		
		return dtos;	
	}
	

	/**
	 * Opens a near-real-time reader on the writer so the new searcher sees changes before they are
	 * committed. Outside dev mode the writer then commits. A failed open or commit is thrown to
	 * the caller, and the writer is not closed for it.
	 */
	public synchronized static void refresh(LucenePlusConfig lucenePlusConfig,IndexWriter writer) throws IOException {
		IndexReader reader = DirectoryReader.open(writer);
		lucenePlusConfig.setIndexSearcher(new IndexSearcher(reader));
		if (!lucenePlusConfig.getDevMode()) {
			writer.commit();
		}
	}
}
