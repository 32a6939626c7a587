/*
 * Declares the HTTP calls that look up, create and update collection guides under one endpoint
 * path. Each call takes a header map and returns a deferred Retrofit Call, which runs only when it
 * is executed or enqueued.
 */
package br.com.jalrito.arrecadacaointegradapix.client;

import br.com.jalrito.arrecadacaointegradapix.dto.GuiaDeArrecadacaoDTO;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface GuiaDeArrecadacaoClient {
    /**
     * The trailing slash matters: appending "{id}" gives "/arrecadacao-qrcodes/{id}", so an id of
     * "abc" requests "/arrecadacao-qrcodes/abc".
     */
    public static final String END_POINT_PATH = "/arrecadacao-qrcodes/";

    /**
     * Both values go out as query parameters, and Retrofit omits any query parameter whose value
     * is null.
     */
    @GET(END_POINT_PATH)
    public Call<GuiaDeArrecadacaoDTO> buscarPorNumeroConvenioECodigoGuiaRecebimento(
        @HeaderMap Map<String, String> map,
        @Query("numeroConvenio") Integer numeroConvenio,
        @Query("codigoGuiaRecebimento") String codigoGuiaRecebimento
    );

    @GET(END_POINT_PATH + "{id}")
    public Call<GuiaDeArrecadacaoDTO> buscarPorId(
        @HeaderMap Map<String, String> map,
        @Path("id") String id,
        @Query("numeroConvenio") Integer numeroConvenio
    );

    @POST(END_POINT_PATH)
    public Call<GuiaDeArrecadacaoDTO> inserir(
        @HeaderMap Map<String, String> map,
        @Body GuiaDeArrecadacaoDTO guiaDeArrecadacao
    );

    /**
     * Uses the same path shape as buscarPorId, with the guide sent as the request body.
     */
    @PUT(END_POINT_PATH + "{id}")
    public Call<GuiaDeArrecadacaoDTO> editar(
        @HeaderMap Map<String, String> map,
        @Path("id") String id,
        @Body GuiaDeArrecadacaoDTO guiaDeArrecadacao
    );
}
