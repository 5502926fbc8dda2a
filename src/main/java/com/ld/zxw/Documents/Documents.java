/*
 * Builds one Lucene Document field by field, turning each value into a string and mapping a type
 * name to a set of Lucene fields. The point field serves range queries, the stored field returns
 * the value with hits, and the doc-values field allows sorting. put skips nulls and converts
 * dates, then hands off to addField, which adds to the one Document this object holds. Read that
 * Document with getDocument once every put is done.
 */
package com.ld.zxw.Documents;

import java.util.Date;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.DoublePoint;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.FloatPoint;
import org.apache.lucene.document.IntPoint;
import org.apache.lucene.document.LongPoint;
import org.apache.lucene.document.NumericDocValuesField;
import org.apache.lucene.document.SortedDocValuesField;
import org.apache.lucene.document.StoredField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.util.BytesRef;

public class Documents {
	private Document document;

	public Documents() {
		document = new Document();
	}

	/**
	 * put到Documents中
	 * 
	 * @param key
	 *            字段名
	 * @param val对象值
	 * @param type字段类型
	 * @param boost权重
	 */

	public void put(String key, Object val, String type, float boost) {
		// A null value is skipped with no field added. The type is dereferenced first, so a null
		// type throws.
		if (val != null)
			if (type.equals("date")) {
				// With type "date" the value must be a java.util.Date, or the cast throws. A Date
				// at epoch 1500 ms becomes "1500" here and is parsed back to the long 1500 in
				// addField.
				Date time = (Date) val;
				addField(key, Long.toString(time.getTime()), type, boost);
			} else {
				addField(key, val.toString(), type, boost);
			}
	}

	/**
	 * 获得Document
	 * 
	 * @return
	 */
	public Document getDocument() {
		return document;
	}

	/**
	 * 添加字段
	 * 
	 * @param name字段名
	 * @param value字段值
	 * @param type字段类型
	 * @param boost
	 */

	public void addField(String name, String value, String type, float boost) {
		// A type matching no case adds nothing, with no error. Each numeric case parses before
		// adding anything, so a NumberFormatException leaves no partial fields for that name.
		switch (type) {
		case "string":
			// Indexed as one untokenized term for exact matching. The doc-values copy lets results
			// be sorted on this field.
			document.add(new StringField(name, value, Field.Store.YES));
			document.add(new SortedDocValuesField(name, new BytesRef(value)));
			break;
		case "text":
			TextField textField = new TextField(name, value, Field.Store.YES);
			// Only text fields receive the boost argument; every other type ignores it.
			textField.setBoost(boost);
			document.add(textField);
			break;
		// "int" and "integer" produce the same three fields. The int widens to long for the
		// doc-values field.
		case "int":
			int point_i = Integer.parseInt(value);
			document.add(new IntPoint(name, point_i));
			document.add(new StoredField(name, point_i));
			document.add(new NumericDocValuesField(name, point_i));
			break;
		case "integer":
			int point_it = Integer.parseInt(value);
			document.add(new IntPoint(name, point_it));
			document.add(new StoredField(name, point_it));
			document.add(new NumericDocValuesField(name, point_it));
			break;
		case "long":
			long point_l = Long.valueOf(value);
			document.add(new LongPoint(name, point_l));
			document.add(new StoredField(name, point_l));
			document.add(new NumericDocValuesField(name, point_l));
			break;
		case "date":
			long point_date = Long.valueOf(value);
			document.add(new LongPoint(name, point_date));
			document.add(new StoredField(name, point_date));
			document.add(new NumericDocValuesField(name, point_date));
			break;
		// float and double get no doc-values field, so sorting on them through doc values is not
		// available.
		case "float":
			float point_f = Float.valueOf(value);
			document.add(new FloatPoint(name, point_f));
			document.add(new StoredField(name, point_f));
			break;
		case "binary":
			// Uses the platform default charset. Indexed as one term, so values may differ in length.
			byte[] bytes = value.getBytes();
			document.add(new StringField(name, new BytesRef(bytes), Field.Store.NO));
			document.add(new StoredField(name, bytes));
			break;
		case "double":
			double point_d = Double.valueOf(value);
			document.add(new DoublePoint(name, point_d));
			document.add(new StoredField(name, point_d));
			break;
		}
	}
}
