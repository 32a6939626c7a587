/*
 * Unchecked error that the controller advice answers with HTTP 500 and this message.
 */
package br.com.jalrito.arrecadacaointegradapix.exception;

public class InternalServerErrorException extends RuntimeException {

	public InternalServerErrorException(String message) {
		super(message);
	}

}
