package com.ld.zxw.page;

import java.util.List;

/**
 * 分页结果
 *
 */
public class Page<T> {

	private List<T> list;

	private int pageNumber;

	private int pageSize;

	private int totalPage;

	private int totalRow;

	/**
	 * @param list       当前页数据
	 * @param pageNumber 页码
	 * @param pageSize   每页条数
	 * @param totalPage  总页数
	 * @param totalRow   总条数
	 */
	public Page(List<T> list, int pageNumber, int pageSize, int totalPage, int totalRow) {
		this.list = list;
		this.pageNumber = pageNumber;
		this.pageSize = pageSize;
		this.totalPage = totalPage;
		this.totalRow = totalRow;
	}

	public List<T> getList() {
		return list;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public int getTotalRow() {
		return totalRow;
	}
}
