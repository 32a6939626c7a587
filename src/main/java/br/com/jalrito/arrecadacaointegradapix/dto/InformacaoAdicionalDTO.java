/*
 * Holds a code and a text; Lombok generates accessors, equals, hashCode, toString and both
 * constructors.
 */
package br.com.jalrito.arrecadacaointegradapix.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@AllArgsConstructor
@Data
public class InformacaoAdicionalDTO {
	
	private String codigoInformacaoAdicional;
	
	private String textoInformacaoAdicional;
}
