/*
 * Starts the Spring Boot application, whose component scanning and auto-configuration begin from
 * this package.
 */
package br.com.jalrito.arrecadacaointegradapix;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class ArrecadacaoIntegradaPixApplication {

	public static void main(String[] args) {
		SpringApplication.run(ArrecadacaoIntegradaPixApplication.class, args);
	}

}
