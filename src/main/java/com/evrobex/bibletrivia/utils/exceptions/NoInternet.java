/*
 * Checked exception carrying a caller-supplied message; getMessage returns the superclass message
 * unchanged.
 */
package com.evrobex.bibletrivia.utils.exceptions;

public class NoInternet extends Exception {

	private static final long serialVersionUID = 2L;

	public NoInternet(String message) {
		super(message);
	}

	@Override
	public String getMessage() {
		return super.getMessage();
	}

}
