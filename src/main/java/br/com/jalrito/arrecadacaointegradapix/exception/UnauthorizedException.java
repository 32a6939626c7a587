/*
 * Unchecked error that the controller advice answers with HTTP 401 and this message.
 */
package br.com.jalrito.arrecadacaointegradapix.exception;

public class UnauthorizedException extends RuntimeException {

	public UnauthorizedException(String message) {
		super(message);
	}
}
