/*
 * Unchecked error that the controller advice answers with HTTP 403 and this message.
 */
package br.com.jalrito.arrecadacaointegradapix.exception;

public class ForbiddenException extends RuntimeException {

	public ForbiddenException(String message) {
		super(message);
	}
}
