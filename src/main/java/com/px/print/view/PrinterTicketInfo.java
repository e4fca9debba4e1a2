package com.px.print.view;

/**
 * A ticket type chosen for a printer: its title (one of PrintDetail.PRINT_TYPE_NANES) and the
 * number of copies printed.
 */
public class PrinterTicketInfo {
	private final String title;
	private final int num;

	public PrinterTicketInfo(String title, int num) {
		this.title = title;
		this.num = num;
	}

	public String getTitle() {
		return title;
	}

	public int getNum() {
		return num;
	}
}
