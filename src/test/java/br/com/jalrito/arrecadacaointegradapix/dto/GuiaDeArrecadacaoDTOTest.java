/*
 * Checks GuiaDeArrecadacaoDTO expiry rules against the current clock. A guide is valid only while
 * its creation time plus quantidadeSegundoExpiracao still lies ahead, and an unreadable timestamp
 * counts as invalid. adicionarMaisTempo extends only guides that have already expired.
 */
package br.com.jalrito.arrecadacaointegradapix.dto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class GuiaDeArrecadacaoDTOTest {

    /**
     * Builds a guide created the given number of seconds before now, with the timestamp in the
     * Brazil/East zone and the same text form as the controller test's GUIA body.
     */
    private static GuiaDeArrecadacaoDTO guiaCriadaHa(int segundos, int quantidadeSegundoExpiracao) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS");
        sdf.setTimeZone(TimeZone.getTimeZone("Brazil/East"));
        GuiaDeArrecadacaoDTO guia = new GuiaDeArrecadacaoDTO();
        guia.setTimestampCriacaoSolicitacao(sdf.format(new Date(System.currentTimeMillis() - segundos * 1000L)));
        guia.setQuantidadeSegundoExpiracao(quantidadeSegundoExpiracao);
        return guia;
    }

    @Test
    void isValidSomenteAntesDeExpirar() {
        // Created 60 seconds ago with 3600 to live, it is still valid; created 7200 ago, it
        // expired 3600 seconds ago.
        assertTrue(guiaCriadaHa(60, 3600).isValid());
        assertFalse(guiaCriadaHa(7200, 3600).isValid());

        GuiaDeArrecadacaoDTO ilegivel = guiaCriadaHa(0, 3600);
        ilegivel.setTimestampCriacaoSolicitacao("10/12/2026 10:00");
        assertFalse(ilegivel.isValid());
    }

    @Test
    void adicionarMaisTempoSoEstendeGuiaExpirada() {
        GuiaDeArrecadacaoDTO valida = guiaCriadaHa(60, 3600);
        valida.adicionarMaisTempo(600);
        assertEquals(3600, valida.getQuantidadeSegundoExpiracao());

        GuiaDeArrecadacaoDTO expirada = guiaCriadaHa(7200, 3600);
        expirada.adicionarMaisTempo(600);
        assertTrue(expirada.isValid());
        int expiracao = expirada.getQuantidadeSegundoExpiracao();
        // Created 7200 seconds ago, plus 600 gives 7800: the expiration is reset to the elapsed
        // time plus the extra, with two seconds of slack for time passing during the test.
        assertTrue(expiracao >= 7200 + 600 && expiracao <= 7200 + 602, "expiracao: " + expiracao);
    }
}
