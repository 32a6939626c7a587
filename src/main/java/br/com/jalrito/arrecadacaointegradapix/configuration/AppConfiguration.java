/*
 * Supplies a shared OkHttp client builder whose interceptor turns selected HTTP error statuses
 * into exceptions that carry the response body text. Calls made through a client built from it
 * then fail with an exception instead of returning those responses. Statuses 400, 401, 403, 404
 * and 500 each map to their own exception. Any other status, including errors such as 409 or 503,
 * is passed back unchanged.
 */
package br.com.jalrito.arrecadacaointegradapix.configuration;

import br.com.jalrito.arrecadacaointegradapix.exception.BadRequestException;
import br.com.jalrito.arrecadacaointegradapix.exception.ForbiddenException;
import br.com.jalrito.arrecadacaointegradapix.exception.InternalServerErrorException;
import br.com.jalrito.arrecadacaointegradapix.exception.NotFoundException;
import br.com.jalrito.arrecadacaointegradapix.exception.UnauthorizedException;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpStatus;

@Configuration
public class AppConfiguration {
    /**
     * Reads the whole body as a string, which consumes it, and returns null when the response has
     * no body.
     */
    private String getJSON(Response response) throws IOException {
        ResponseBody responseBody = response.body();
        return responseBody != null ? responseBody.string() : null;
    }


    /**
     * The bean is the builder, not a built client, so more settings can still be applied before
     * build().
     */
    @Bean
    public OkHttpClient.Builder okHttpClientBuilder(){
        return new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            Response response = chain.proceed(request);

            // These checks run after the request completes, and a matching status throws before
            // the response is returned, so the caller never receives it.
            if (response.code() == HttpStatus.BAD_REQUEST.value()) {
                throw new BadRequestException(getJSON(response));
            }
            if (response.code() == HttpStatus.FORBIDDEN.value()) {
                throw new ForbiddenException(getJSON(response));
            }
            if (response.code() == HttpStatus.NOT_FOUND.value()) {
                throw new NotFoundException(getJSON(response));
            }
            if (response.code() == HttpStatus.INTERNAL_SERVER_ERROR.value()) {
                throw new InternalServerErrorException(getJSON(response));
            }
            if (response.code() == HttpStatus.UNAUTHORIZED.value()) {
                throw new UnauthorizedException(getJSON(response));
            }
            return response;
        });
    }
}
