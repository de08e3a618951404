package com.TalvaLin.util;

/**
 * Paging values that MyBatisSession hands to a statement as the properties page, rowsPerPage and
 * offset, e.g. LIMIT #{offset}, #{rowsPerPage}. Pages count from 1.
 */
public class Pagination {

	private int page;
	private int rowsPerPage;

	public Pagination(int page, int rowsPerPage) {
		this.page = page;
		this.rowsPerPage = rowsPerPage;
	}

	public int getPage() {
		return page;
	}

	public int getRowsPerPage() {
		return rowsPerPage;
	}

	public int getOffset() {
		return (page - 1) * rowsPerPage;
	}
}
