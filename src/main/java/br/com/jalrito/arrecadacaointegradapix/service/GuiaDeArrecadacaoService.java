/*
 * Calls a remote REST API for collection guides synchronously, through a Retrofit client built
 * once in the constructor. Each public method gets a Call from the client interface and passes it
 * to getGuiaDeArrecadacaoDTO. That method runs the call on the current thread and turns any
 * non-2xx status or I/O failure into a ServiceException, which the controller advice reports as
 * HTTP 500.
 */
package br.com.jalrito.arrecadacaointegradapix.service;

import br.com.jalrito.arrecadacaointegradapix.client.GuiaDeArrecadacaoClient;
import br.com.jalrito.arrecadacaointegradapix.dto.GuiaDeArrecadacaoDTO;
import br.com.jalrito.arrecadacaointegradapix.exception.ServiceException;

import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Objeto para tratar das guias de arrecadação enviadas para a API
 */
@Service
public class GuiaDeArrecadacaoService {
    
    /**
     * Base URL used when the endereco.api.pix property is absent; Retrofit needs a base URL that
     * ends in a slash.
     */
    static final String ENDERECO_API_PIX = "http://api-arrecadacao.example/";
    
    private final OkHttpClient.Builder okHttpClientBuilder;
    private GuiaDeArrecadacaoClient guiaDeArrecadacaoClient;
    
    public GuiaDeArrecadacaoService(OkHttpClient.Builder okHttpClientBuilder,
            @Value("${endereco.api.pix:" + ENDERECO_API_PIX + "}") String enderecoApiPix) {
        this.okHttpClientBuilder = okHttpClientBuilder;
        // The builder field must be assigned first because getRetrofitBuilder reads it; the client
        // is then reused by every call.
        this.guiaDeArrecadacaoClient = getRetrofitBuilder(enderecoApiPix).build().create(GuiaDeArrecadacaoClient.class);
    }
    
    public GuiaDeArrecadacaoDTO buscarPorNumeroConvenioECodigoGuiaRecebimento(final Map<String, String> headers, final Integer numeroConvenio, final String codigoGuiaRecebimento) {
        Call<GuiaDeArrecadacaoDTO> call = guiaDeArrecadacaoClient.buscarPorNumeroConvenioECodigoGuiaRecebimento(headers, numeroConvenio, codigoGuiaRecebimento);
        return getGuiaDeArrecadacaoDTO(call);
    }
    
    public GuiaDeArrecadacaoDTO buscarPorId(final Map<String, String> headers, final String id, final Integer numeroConvenio) {
        Call<GuiaDeArrecadacaoDTO> call = guiaDeArrecadacaoClient.buscarPorId(headers, id, numeroConvenio);
        return getGuiaDeArrecadacaoDTO(call);
    }
    
    public GuiaDeArrecadacaoDTO inserir(final Map<String, String> headers,final GuiaDeArrecadacaoDTO guiaDeArrecadacaoDTO) {
        Call<GuiaDeArrecadacaoDTO> call = guiaDeArrecadacaoClient.inserir(headers, guiaDeArrecadacaoDTO);
        return getGuiaDeArrecadacaoDTO(call);
    }
    
    public GuiaDeArrecadacaoDTO editar(final Map<String, String> headers, String id, final GuiaDeArrecadacaoDTO guiaDeArrecadacaoDTO) {
        Call<GuiaDeArrecadacaoDTO> call = guiaDeArrecadacaoClient.editar(headers, id, guiaDeArrecadacaoDTO);
        return getGuiaDeArrecadacaoDTO(call);
 	}

	private GuiaDeArrecadacaoDTO getGuiaDeArrecadacaoDTO(Call<GuiaDeArrecadacaoDTO> call) {
		try {
            // Blocks the caller until the answer arrives or a timeout set below expires.
            final Response<GuiaDeArrecadacaoDTO> response = call.execute();
            // A 404 answer, for example, becomes a ServiceException with a message like "HTTP 404
            // Not Found", which the advice replaces with a generic 500.
            if (!response.isSuccessful()) {
                final HttpException erro = new HttpException(response);
                throw new ServiceException(erro.getMessage(), erro);
            }
            // Can be null when a successful response has no body, such as a 204.
            return response.body();
        } catch (IOException ex) {
            throw new ServiceException(ex.getMessage(), ex);
        }
	}
    
    private Retrofit.Builder getRetrofitBuilder(String enderecoApiPix) {
        return new Retrofit.Builder().baseUrl(enderecoApiPix)
            .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().serializeNulls().create()))
            .client(okHttpClientBuilder
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS).build());
    }
    
}
