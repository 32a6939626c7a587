/*
 * Holds the fields of the JSON error body; Lombok @Data generates its accessors, equals, hashCode
 * and toString.
 */
package br.com.jalrito.arrecadacaointegradapix.dto;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class ErroDTO {

	private LocalDateTime timestamp;

	private Integer status;

	private String error;

	private String message;

	private String path;
}
