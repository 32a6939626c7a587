/*
 * Checked exception, so callers must catch or declare it; the message is optional.
 */
package br.com.jalrito.arrecadacaointegradapix.exception;

public class ChavePixExpiradaException extends Exception {

	private static final long serialVersionUID = 1L;

	public ChavePixExpiradaException() {
		super();
	}

	public ChavePixExpiradaException(String message) {
		super(message);
	}

}
