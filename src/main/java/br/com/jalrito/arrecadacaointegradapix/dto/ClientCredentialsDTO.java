/*
 * Holds API credentials and the target environment, and turns them into a map of header names to
 * values. getMap builds a fresh map from the current field values on every call.
 */
package br.com.jalrito.arrecadacaointegradapix.dto;

import java.util.Map;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.apache.commons.collections4.map.HashedMap;

@Data
@NoArgsConstructor
public class ClientCredentialsDTO {
    private String clientId;
    private String clientSecret;
    private String developerApplicationKey;
    private String ambiente;

    /**
     * A null ambiente throws NullPointerException here. The no-argument constructor and Lombok's
     * setAmbiente skip this normalization and store the value as given.
     */
    public ClientCredentialsDTO(String clientId, String clientSecret, String developerApplicationKey, String ambiente) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.developerApplicationKey = developerApplicationKey;
        // "teste" selects the homologation environment; anything else means production
        this.ambiente = ambiente.equalsIgnoreCase("teste") ? "homologacao" : "producao";
    }

    /**
     * The keys are fixed header names, and a null field is stored as a null value rather than left
     * out.
     */
    public Map<String, String> getMap(){
        Map<String, String> map = new HashedMap<>();
        map.put("client-id", clientId);
        map.put("client-secret", clientSecret);
        map.put("developer-application-key", developerApplicationKey);
        map.put("ambiente", ambiente);
        return map;
    }
}
