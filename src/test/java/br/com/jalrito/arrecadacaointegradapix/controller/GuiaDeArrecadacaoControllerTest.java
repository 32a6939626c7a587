/*
 * Runs the whole application against a local MockWebServer that plays the external API, sending
 * requests through MockMvc and checking both the controller's reply and the request that reached
 * the API. Each test enqueues one canned response, performs the call, then takes the recorded
 * request. The server is static and its queue is shared by all tests, so every request must be
 * consumed or the next test would read a stale one. Error cases check that API failures come back
 * in the ErroDTO shape, and a nested class covers an unreachable API.
 */
package br.com.jalrito.arrecadacaointegradapix.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.io.IOException;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.context.NestedTestConfiguration;
import org.springframework.test.context.NestedTestConfiguration.EnclosingConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

@SpringBootTest
@AutoConfigureMockMvc
class GuiaDeArrecadacaoControllerTest {

    /**
     * Response body the mock API returns; editar swaps its 10.5 for 20.0 to mimic an updated
     * value.
     */
    private static final String GUIA = "{\"numeroConvenio\":62191,\"codigoGuiaRecebimento\":\"G-1\","
            + "\"valorOriginalSolicitacao\":10.5,\"quantidadeSegundoExpiracao\":3600,"
            + "\"timestampCriacaoSolicitacao\":\"2026-12-10T10:00:00.00\",\"codigoSolicitacaoBancoCentralBrasil\":\"abc\"}";

    /**
     * Static so the static property method can start it before the Spring context exists; all
     * tests of the outer class share it.
     */
    private static final MockWebServer api = new MockWebServer();

    @Autowired
    private MockMvc mockMvc;

    /**
     * Runs before the context is built: the server must start first so its URL, ending in a slash,
     * can be registered as endereco.api.pix.
     */
    @DynamicPropertySource
    static void enderecoApiPix(DynamicPropertyRegistry registry) throws IOException {
        api.start();
        registry.add("endereco.api.pix", () -> api.url("/").toString());
    }

    /**
     * Adds the four credential headers the controller requires; ambiente is raw header text, so a
     * test can pass an invalid name.
     */
    private static MockHttpServletRequestBuilder comCredenciais(MockHttpServletRequestBuilder request, String ambiente) {
        return request.header("client-id", "id").header("client-secret", "segredo")
                .header("developer-application-key", "chave").header("ambiente", ambiente);
    }

    /**
     * Blocks until the next recorded request arrives, then checks the method, the path with its
     * query string, and the three credentials forwarded as headers. It also checks ambiente in the
     * form the API receives, e.g. TESTE arriving as homologacao.
     */
    private static RecordedRequest requisicaoNaApi(String metodo, String caminho, String ambiente)
            throws InterruptedException {
        RecordedRequest request = api.takeRequest();
        assertEquals(metodo, request.getMethod());
        assertEquals(caminho, request.getPath());
        assertEquals("id", request.getHeader("client-id"));
        assertEquals("segredo", request.getHeader("client-secret"));
        assertEquals("chave", request.getHeader("developer-application-key"));
        assertEquals(ambiente, request.getHeader("ambiente"));
        return request;
    }

    @Test
    void buscarPorNumeroConvenioECodigoGuiaRecebimento() throws Exception {
        api.enqueue(new MockResponse().setBody(GUIA));
        mockMvc.perform(comCredenciais(get("/arrecadacao-qrcodes")
                .param("numeroConvenio", "62191").param("codigoGuiaRecebimento", "G-1"), "TESTE"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.codigoSolicitacaoBancoCentralBrasil").value("abc"));
        // The collection path keeps a trailing slash before its query string, unlike the /abc path
        // in buscarPorId.
        requisicaoNaApi("GET", "/arrecadacao-qrcodes/?numeroConvenio=62191&codigoGuiaRecebimento=G-1", "homologacao");
    }

    @Test
    void buscarPorId() throws Exception {
        api.enqueue(new MockResponse().setBody(GUIA));
        mockMvc.perform(comCredenciais(get("/arrecadacao-qrcodes/abc").param("numeroConvenio", "62191"), "PRODUCAO"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.codigoGuiaRecebimento").value("G-1"));
        requisicaoNaApi("GET", "/arrecadacao-qrcodes/abc?numeroConvenio=62191", "producao");
    }

    @Test
    void inserir() throws Exception {
        // The API answers 201, yet the controller is expected to reply 200.
        api.enqueue(new MockResponse().setResponseCode(201).setBody(GUIA));
        mockMvc.perform(comCredenciais(post("/arrecadacao-qrcodes"), "TESTE")
                .contentType(MediaType.APPLICATION_JSON).content("{\"numeroConvenio\":62191,\"nomeDevedor\":\"Ana\"}"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.codigoSolicitacaoBancoCentralBrasil").value("abc"));
        String corpo = requisicaoNaApi("POST", "/arrecadacao-qrcodes/", "homologacao").getBody().readUtf8();
        // Only the two sent fields are checked, by substring, so field order and any other
        // serialized fields do not matter; the message argument prints the body on failure.
        assertTrue(corpo.contains("\"numeroConvenio\":62191") && corpo.contains("\"nomeDevedor\":\"Ana\""), corpo);
    }

    @Test
    void editar() throws Exception {
        api.enqueue(new MockResponse().setBody(GUIA.replace("10.5", "20.0")));
        mockMvc.perform(comCredenciais(put("/arrecadacao-qrcodes/abc"), "PRODUCAO")
                .contentType(MediaType.APPLICATION_JSON).content("{\"valorOriginalSolicitacao\":20.0}"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.valorOriginalSolicitacao").value(20.0));
        String corpo = requisicaoNaApi("PUT", "/arrecadacao-qrcodes/abc", "producao").getBody().readUtf8();
        assertTrue(corpo.contains("\"valorOriginalSolicitacao\":20.0"), corpo);
    }

    @Test
    void credenciaisAusentesOuAmbienteInvalidoNaoChegamAApi() throws Exception {
        // Request counts are compared instead of calling takeRequest, which would block when
        // nothing was sent.
        int requisicoes = api.getRequestCount();
        mockMvc.perform(get("/arrecadacao-qrcodes/abc").param("numeroConvenio", "1").header("client-id", "id"))
                .andExpect(status().isBadRequest());
        // HOMOLOGACAO is expected to be rejected as an ambiente value, giving 400 like the missing
        // headers in the call above.
        mockMvc.perform(comCredenciais(get("/arrecadacao-qrcodes/abc").param("numeroConvenio", "1"), "HOMOLOGACAO"))
                .andExpect(status().isBadRequest());
        assertEquals(requisicoes, api.getRequestCount());
    }

    /**
     * For each status the API returns, the controller is expected to reply with the same status.
     * Its error body carries the raw API body as message and the full request URL as path, with no
     * trace field.
     */
    @ParameterizedTest
    @ValueSource(ints = { 400, 401, 403, 404, 500 })
    void erroDaApiVoltaComoErroDTO(int codigo) throws Exception {
        api.enqueue(new MockResponse().setResponseCode(codigo).setBody("{\"erro\":\"" + codigo + "\"}"));
        mockMvc.perform(comCredenciais(get("/arrecadacao-qrcodes/abc").param("numeroConvenio", "1"), "TESTE"))
                .andExpect(status().is(codigo))
                .andExpect(jsonPath("$.status").value(codigo))
                .andExpect(jsonPath("$.message").value("{\"erro\":\"" + codigo + "\"}"))
                .andExpect(jsonPath("$.path").value("http://localhost/arrecadacao-qrcodes/abc"))
                .andExpect(jsonPath("$.trace").doesNotExist());
        // Consumes the request so it does not stay in the shared queue for later tests.
        api.takeRequest();
    }

    @Test
    void erroDaApiSemExcecaoPropriaVoltaComoErroInterno() throws Exception {
        // 409 is not among the codes above and is expected to become a 500 whose error is Erro
        // Interno.
        api.enqueue(new MockResponse().setResponseCode(409).setBody("{\"erro\":\"409\"}"));
        mockMvc.perform(comCredenciais(get("/arrecadacao-qrcodes/abc").param("numeroConvenio", "1"), "TESTE"))
                .andExpect(status().isInternalServerError())
                .andExpect(jsonPath("$.error").value("Erro Interno"))
                .andExpect(jsonPath("$.trace").doesNotExist());
        api.takeRequest();
    }

    /**
     * OVERRIDE stops this class from inheriting the enclosing test configuration, so it gets its
     * own context whose API address is loopback port 1. The test expects the call there to fail
     * and come back as a 500.
     */
    @Nested
    @NestedTestConfiguration(EnclosingConfiguration.OVERRIDE)
    @SpringBootTest(properties = "endereco.api.pix=http://127.0.0.1:1/")
    @AutoConfigureMockMvc
    class ApiInacessivel {

        /**
         * Shadows the outer field so requests go to this class's own context.
         */
        @Autowired
        private MockMvc mockMvc;

        @Test
        void respondeErroInterno() throws Exception {
            mockMvc.perform(comCredenciais(get("/arrecadacao-qrcodes/abc").param("numeroConvenio", "1"), "TESTE"))
                    .andExpect(status().isInternalServerError())
                    .andExpect(jsonPath("$.error").value("Erro Interno"));
        }
    }
}
