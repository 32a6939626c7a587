/*
 * Holds the data of a collection guide paid through a PIX charge: the payment request, debtor,
 * payer and expiry, with Lombok generating accessors, equality and toString. isValid and
 * adicionarMaisTempo both read timestampCriacaoSolicitacao and quantidadeSegundoExpiracao to judge
 * or extend the charge's lifetime.
 */
package br.com.jalrito.arrecadacaointegradapix.dto;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class GuiaDeArrecadacaoDTO {

    private Integer numeroConvenio;

    private String indicadorCodigoBarras;

    private String codigoGuiaRecebimento;

    private String emailDevedor;

    private Integer codigoPaisTelefoneDevedor;

    private Integer dddTelefoneDevedor;

    private String numeroTelefoneDevedor;

    private String codigoSolicitacaoBancoCentralBrasil;

    private String descricaoSolicitacaoPagamento;

    private BigDecimal valorOriginalSolicitacao;

    private String cpfDevedor;

    private String cnpjDevedor;

    private String nomeDevedor;

    /**
     * Lifetime of the request in seconds, counted from timestampCriacaoSolicitacao;
     * adicionarMaisTempo rewrites it.
     */
    private Integer quantidadeSegundoExpiracao;

    /**
     * Starts as an empty list, so a new instance can be appended to without a null check.
     */
    private List<InformacaoAdicionalDTO> listaInformacaoAdicional =new ArrayList<InformacaoAdicionalDTO>();

    private String timestampCriacaoSolicitacao;

    private String estadoSolicitacao;

    private String codigoConciliacaoSolicitante;

    private Integer numeroVersaoSolicitacaoPagamento;

    private String linkQrCode;

    private String qrCode;

    private String codigoIdentificadorPagamento;

    private BigDecimal valorPagamento;

    private String timestampPagamento;

    private String cpfPagador;

    private String cnpjPagador;

    private String nomeClientePagador;

    private String textoInformativoPagador;

    /**
     * Remaining seconds are creation plus expiration minus now, each time truncated to whole
     * seconds. For example, a request created at 10:00:00 with 3600 s and checked at 10:30:00
     * gives 1800, so the result is true. An unparseable timestamp, or a remainder of zero or less,
     * yields false.
     */
    public Boolean isValid(){

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS");
        sdf.setTimeZone(TimeZone.getTimeZone("Brazil/East"));
        Long diferenca = 0l;
        try {
            Date dataEmissao = sdf.parse(this.timestampCriacaoSolicitacao);
            Date dataAtual = new Date();
            diferenca = (dataEmissao.getTime() / 1000) + this.quantidadeSegundoExpiracao - (dataAtual.getTime() / 1000);
        } catch (ParseException e) {
           return false;
        }

        if(diferenca <= 0) return false;
        else return true;
    }

    /**
     * Acts only on an expired request. It sets the expiration to the seconds already elapsed plus
     * the extra, so the new deadline falls that extra amount after now. For example, 7200 s
     * elapsed plus 600 gives 7800. Any exception leaves the fields unchanged.
     */
    public void adicionarMaisTempo(Integer quantidadeAdicionalDeSegundos){
       try {
           if(this.isValid()) return;
           SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS");
           sdf.setTimeZone(TimeZone.getTimeZone("Brazil/East"));
           Date dataEmissao = sdf.parse(this.timestampCriacaoSolicitacao);
           Date dataAtual = new Date();
           Long diferenca = (dataAtual.getTime() / 1000) - (dataEmissao.getTime() / 1000) ;

           this.quantidadeSegundoExpiracao = diferenca.intValue() + quantidadeAdicionalDeSegundos;
       } catch (Exception e){}
    }

}
