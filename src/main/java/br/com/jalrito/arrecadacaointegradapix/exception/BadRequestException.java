/*
 * Unchecked error that the controller advice answers with HTTP 400 and this message.
 */
package br.com.jalrito.arrecadacaointegradapix.exception;

public class BadRequestException extends RuntimeException {

	public BadRequestException(String message) {
		super(message);
	}

}
