/*
 * Receives HTTP requests under /arrecadacao-qrcodes and passes each to GuiaDeArrecadacaoService,
 * returning the service's GuiaDeArrecadacaoDTO as the response body. Before any handler runs, the
 * @ModelAttribute method reads four required headers into a ClientCredentialsDTO. Each handler
 * then hands that object's map to the service, along with its own path, query or body values. The
 * controller test expects a missing header, or an ambiente value that names no Ambiente constant,
 * to end the request with a 400 before the service is called.
 */
package br.com.jalrito.arrecadacaointegradapix.controller;

import br.com.jalrito.arrecadacaointegradapix.dto.ClientCredentialsDTO;
import br.com.jalrito.arrecadacaointegradapix.dto.GuiaDeArrecadacaoDTO;
import br.com.jalrito.arrecadacaointegradapix.enums.Ambiente;
import br.com.jalrito.arrecadacaointegradapix.service.GuiaDeArrecadacaoService;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Expõe as operações das guias de arrecadação, repassando à API as credenciais do chamador
 */
@RestController
@RequestMapping("/arrecadacao-qrcodes")
public class GuiaDeArrecadacaoController {

    /**
     * Set once through the only constructor, which Spring uses for injection.
     */
    private final GuiaDeArrecadacaoService guiaDeArrecadacaoService;

    public GuiaDeArrecadacaoController(GuiaDeArrecadacaoService guiaDeArrecadacaoService) {
        this.guiaDeArrecadacaoService = guiaDeArrecadacaoService;
    }

    /**
     * Spring calls this before every handler in this controller and stores the result in the
     * model. The enum is kept by name(), so a TESTE header is stored as the string TESTE. What the
     * API finally receives (homologacao for TESTE in the tests) is decided outside this class.
     */
    @ModelAttribute
    public ClientCredentialsDTO clientCredentials(@RequestHeader("client-id") String clientId,
            @RequestHeader("client-secret") String clientSecret,
            @RequestHeader("developer-application-key") String developerApplicationKey,
            @RequestHeader("ambiente") Ambiente ambiente) {
        return new ClientCredentialsDTO(clientId, clientSecret, developerApplicationKey, ambiente.name());
    }

    /**
     * binding = false stops Spring from binding request parameters such as numeroConvenio onto the
     * credentials object, so it stays exactly as the method above built it; the same holds in
     * every handler below.
     */
    @GetMapping
    public GuiaDeArrecadacaoDTO buscarPorNumeroConvenioECodigoGuiaRecebimento(
            @ModelAttribute(binding = false) ClientCredentialsDTO clientCredentials,
            @RequestParam Integer numeroConvenio, @RequestParam String codigoGuiaRecebimento) {
        return guiaDeArrecadacaoService.buscarPorNumeroConvenioECodigoGuiaRecebimento(clientCredentials.getMap(),
                numeroConvenio, codigoGuiaRecebimento);
    }

    @GetMapping("/{id}")
    public GuiaDeArrecadacaoDTO buscarPorId(@ModelAttribute(binding = false) ClientCredentialsDTO clientCredentials,
            @PathVariable String id, @RequestParam Integer numeroConvenio) {
        return guiaDeArrecadacaoService.buscarPorId(clientCredentials.getMap(), id, numeroConvenio);
    }

    /**
     * No status is set, so the reply is 200 even when the API answers 201, as the inserir test
     * expects.
     */
    @PostMapping
    public GuiaDeArrecadacaoDTO inserir(@ModelAttribute(binding = false) ClientCredentialsDTO clientCredentials,
            @RequestBody GuiaDeArrecadacaoDTO guiaDeArrecadacaoDTO) {
        return guiaDeArrecadacaoService.inserir(clientCredentials.getMap(), guiaDeArrecadacaoDTO);
    }

    /**
     * The id comes from the path and the changes from the body; both go to the service as
     * received, with no merging done here.
     */
    @PutMapping("/{id}")
    public GuiaDeArrecadacaoDTO editar(@ModelAttribute(binding = false) ClientCredentialsDTO clientCredentials,
            @PathVariable String id, @RequestBody GuiaDeArrecadacaoDTO guiaDeArrecadacaoDTO) {
        return guiaDeArrecadacaoService.editar(clientCredentials.getMap(), id, guiaDeArrecadacaoDTO);
    }
}
