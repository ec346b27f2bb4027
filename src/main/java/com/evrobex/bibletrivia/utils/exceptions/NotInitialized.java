/*
 * Checked exception holding a constructor-given message; the getMessage override adds nothing to
 * the inherited behaviour.
 */
package com.evrobex.bibletrivia.utils.exceptions;

public class NotInitialized extends Exception {

	private static final long serialVersionUID = 4L;

	public NotInitialized(String message) {
		super(message);
	}

	@Override
	public String getMessage() {
		return super.getMessage();
	}

}
