/*
 * Unchecked exception that carries a message together with its underlying cause.
 */
package br.com.jalrito.arrecadacaointegradapix.exception;

public class ServiceException extends RuntimeException {

	public ServiceException(String message, Throwable cause) {
		super(message, cause);
	}

}
