/*
 * Unchecked error that the controller advice answers with HTTP 404 and this message.
 */
package br.com.jalrito.arrecadacaointegradapix.exception;

public class NotFoundException extends RuntimeException {

	public NotFoundException(String message) {
		super(message);
	}
}
