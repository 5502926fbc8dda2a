package com.ld.zxw.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CommonUtilTest {

	@Test
	public void illegalFilteringDropsFilterCharacters() {
		assertEquals("ab c", CommonUtil.IllegalFiltering("<a>b c<>", "<>"));
		assertNull(CommonUtil.IllegalFiltering(null, "<>"));
		assertEquals("<a>", CommonUtil.IllegalFiltering("<a>", null));
	}
}
