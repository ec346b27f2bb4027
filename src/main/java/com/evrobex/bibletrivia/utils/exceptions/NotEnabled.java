/*
 * Checked exception whose message is set at construction; getMessage passes it straight through
 * from the superclass.
 */
package com.evrobex.bibletrivia.utils.exceptions;

public class NotEnabled extends Exception {

	private static final long serialVersionUID = 1L;

	public NotEnabled(String message) {
		super(message);
	}

	@Override
	public String getMessage() {
		return super.getMessage();
	}

}
