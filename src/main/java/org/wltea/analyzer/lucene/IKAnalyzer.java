/*
 * Adapts the IK segmenter to Lucene: each analysis chain is a tokenizer that pulls words from
 * IKSegmenter and reports their text and offsets. Lucene calls reset, then incrementToken until it
 * returns false, then end, and the tokenizer keeps only the last end position between those calls.
 */
package org.wltea.analyzer.lucene;

import com.ld.zxw.config.LucenePlusConfig;

import java.io.IOException;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.Tokenizer;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.analysis.tokenattributes.OffsetAttribute;
import org.wltea.analyzer.core.IKSegmenter;
import org.wltea.analyzer.core.Lexeme;

/**
 * IK 中文分词器(Lucene 6),由 IKSegmenter 切词
 *
 */
public class IKAnalyzer extends Analyzer {

	private boolean useSmart;

	/**
	 * @param useSmart 是否智能切分
	 * @param conf     使用此分词器的数据源配置对象
	 */
	public IKAnalyzer(boolean useSmart, LucenePlusConfig conf) {
		this.useSmart = useSmart;
	}

	@Override
	protected TokenStreamComponents createComponents(String fieldName) {
		// Components are created when Lucene first needs them on a thread and then reused for
		// later texts, which is why reset must rebind the segmenter.
		return new TokenStreamComponents(new IKTokenizer(useSmart));
	}

	/**
	 * 把 IKSegmenter 的每个词写入词项和偏移量
	 */
	private static final class IKTokenizer extends Tokenizer {

		private final CharTermAttribute termAtt = addAttribute(CharTermAttribute.class);

		private final OffsetAttribute offsetAtt = addAttribute(OffsetAttribute.class);

		private final IKSegmenter segmenter;

		// 最后一个词的结束位置
		private int end;

		IKTokenizer(boolean useSmart) {
			// At construction input is still Lucene's placeholder reader, so the segmenter only
			// reads real text after reset() rebinds it.
			segmenter = new IKSegmenter(input, useSmart);
		}

		@Override
		public boolean incrementToken() throws IOException {
			// Needed because append adds to the term buffer; without clearing, words would run
			// together.
			clearAttributes();
			Lexeme lexeme = segmenter.next();
			if (lexeme == null) {
				return false;
			}
			termAtt.append(lexeme.getLexemeText());
			offsetAtt.setOffset(correctOffset(lexeme.getBeginPosition()), correctOffset(lexeme.getEndPosition()));
			end = lexeme.getEndPosition();
			return true;
		}

		@Override
		public void reset() throws IOException {
			super.reset();
			segmenter.reset(input);
			// Zeroed so a reused tokenizer does not report the previous text's final offset.
			end = 0;
		}

		@Override
		public void end() throws IOException {
			super.end();
			offsetAtt.setOffset(correctOffset(end), correctOffset(end));
		}
	}
}
