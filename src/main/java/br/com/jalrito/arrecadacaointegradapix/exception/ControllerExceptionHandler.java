/*
 * Turns the application's unchecked exceptions into JSON error bodies with a matching HTTP status
 * for every controller. Five handlers share getErroDTO, which copies the exception message and
 * request URL into an ErroDTO. The ServiceException handler builds its own body without the
 * exception text, so the cause of a failed outbound call is not sent to the client.
 */
package br.com.jalrito.arrecadacaointegradapix.exception;

import br.com.jalrito.arrecadacaointegradapix.dto.ErroDTO;

import java.time.LocalDateTime;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.context.request.ServletWebRequest;
import org.springframework.web.context.request.WebRequest;

@RestControllerAdvice
public class ControllerExceptionHandler {

    /**
     * Builds the shared body: error is always the same generic sentence, while message carries the
     * exception text so the specific reason reaches the client. Path is the request URL without
     * its query string, and the cast requires a servlet-based request.
     */
    private ErroDTO getErroDTO(final RuntimeException exception, final HttpStatus status,
            final WebRequest request) {
        var dto = new ErroDTO();
        dto.setError("O servidor encontrou uma condição inesperada que o impediu de atender a requisição");
        dto.setMessage(exception.getMessage());
        dto.setPath(((ServletWebRequest) request).getRequest().getRequestURL().toString());
        dto.setStatus(status.value());
        // Server local time, with no zone attached.
        dto.setTimestamp(LocalDateTime.now());

        return dto;
    }

    @ExceptionHandler(BadRequestException.class)
    protected ResponseEntity<ErroDTO> badRequestException(final BadRequestException exception,
            final WebRequest request) {
        // The body status and the response status are set separately, so both must be changed
        // together.
        return ResponseEntity.badRequest().body(getErroDTO(exception, HttpStatus.BAD_REQUEST, request));
    }

    @ExceptionHandler(UnauthorizedException.class)
    protected ResponseEntity<ErroDTO> unauthorizedException(final UnauthorizedException exception,
            final WebRequest request) {
        return ResponseEntity.status(HttpStatus.UNAUTHORIZED)
                .body(getErroDTO(exception, HttpStatus.UNAUTHORIZED, request));
    }

    @ExceptionHandler(ForbiddenException.class)
    protected ResponseEntity<ErroDTO> forbiddenException(final ForbiddenException exception,
            final WebRequest request) {
        return ResponseEntity.status(HttpStatus.FORBIDDEN).body(getErroDTO(exception, HttpStatus.FORBIDDEN, request));
    }

    @ExceptionHandler(NotFoundException.class)
    protected ResponseEntity<ErroDTO> notFoundException(final NotFoundException exception, final WebRequest request) {
        return ResponseEntity.status(HttpStatus.NOT_FOUND).body(getErroDTO(exception, HttpStatus.NOT_FOUND, request));
    }

    @ExceptionHandler(InternalServerErrorException.class)
    protected ResponseEntity<ErroDTO> internalServerErrorException(final InternalServerErrorException exception,
            final WebRequest request) {
        return ResponseEntity.internalServerError()
                .body(getErroDTO(exception, HttpStatus.INTERNAL_SERVER_ERROR, request));
    }

    @ExceptionHandler(ServiceException.class)
    protected ResponseEntity<ErroDTO> serviceException(final ServiceException exception, final WebRequest request) {
        // Unlike the other handlers, getMessage() is not used: error gets a short label and
        // message gets the generic sentence.
        var dto = new ErroDTO();
        dto.setError("Erro Interno");
        dto.setMessage("O servidor encontrou uma condição inesperada que o impediu de atender a requisição");
        dto.setPath(((ServletWebRequest) request).getRequest().getRequestURL().toString());
        dto.setStatus(HttpStatus.INTERNAL_SERVER_ERROR.value());
        dto.setTimestamp(LocalDateTime.now());

        return ResponseEntity.internalServerError().body(dto);
    }

}
