package br.com.jalrito.arrecadacaointegradapix.enums;

/*
* Enumeration para ambientes de teste ou produção.
*/
public enum Ambiente {
	/**
	 * Declaration order fixes the ordinals: TESTE is 0, PRODUCAO is 1.
	 */
	TESTE, PRODUCAO
}
