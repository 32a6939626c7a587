"""Stand-in for the PIX collection API (its /arrecadacao-qrcodes/ resource), for running the service here.

The real API is an outside server that can't be had on this machine. This one keeps the guias in memory,
apart for each ambiente, and accepts any non-empty credentials.
Start: python3 stubs/api_arrecadacao_pix.py [port]   (listens on 127.0.0.1, port 8089 by default)
"""
import json
import sys
import uuid
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit
from zoneinfo import ZoneInfo

CAMINHO = "/arrecadacao-qrcodes/"
CREDENCIAIS = ("client-id", "client-secret", "developer-application-key", "ambiente")
OBRIGATORIOS = ("numeroConvenio", "codigoGuiaRecebimento", "valorOriginalSolicitacao", "quantidadeSegundoExpiracao")
DO_SERVIDOR = ("codigoSolicitacaoBancoCentralBrasil", "timestampCriacaoSolicitacao", "estadoSolicitacao",
               "numeroVersaoSolicitacaoPagamento", "qrCode")

guias_por_ambiente = {}


def agora():
    # the form GuiaDeArrecadacaoDTO.isValid reads: yyyy-MM-dd'T'HH:mm:ss.SS in Brazil/East
    momento = datetime.now(ZoneInfo("Brazil/East"))
    return momento.strftime("%Y-%m-%dT%H:%M:%S.") + "%02d" % (momento.microsecond // 10000)


class ApiArrecadacao(BaseHTTPRequestHandler):

    def responder(self, codigo, corpo):
        dados = json.dumps(corpo, ensure_ascii=False).encode()
        self.send_response(codigo)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(dados)))
        self.end_headers()
        self.wfile.write(dados)

    def atender(self):
        """Checks the credentials and the path; returns (guias of the ambiente, id, query) or None when answered."""
        if not all(self.headers.get(nome) for nome in CREDENCIAIS):
            self.responder(401, {"erro": "credenciais obrigatórias: " + ", ".join(CREDENCIAIS)})
            return None
        url = urlsplit(self.path)
        if not url.path.startswith(CAMINHO):
            self.responder(404, {"erro": "recurso não encontrado: " + url.path})
            return None
        consulta = {nome: valores[0] for nome, valores in parse_qs(url.query).items()}
        guias = guias_por_ambiente.setdefault(self.headers["ambiente"], {})
        return guias, url.path[len(CAMINHO):], consulta

    def ler_guia(self):
        corpo = json.loads(self.rfile.read(int(self.headers.get("Content-Length") or 0)) or b"{}")
        return {campo: valor for campo, valor in corpo.items() if valor is not None}

    def responder_guia(self, guia):
        if guia is None:
            self.responder(404, {"erro": "guia não encontrada"})
        else:
            self.responder(200, guia)

    def do_GET(self):
        pedido = self.atender()
        if pedido is None:
            return
        guias, id, consulta = pedido
        convenio = consulta.get("numeroConvenio")
        if id:
            guia = guias.get(id)
            self.responder_guia(guia if guia and str(guia["numeroConvenio"]) == convenio else None)
        else:
            codigo = consulta.get("codigoGuiaRecebimento")
            self.responder_guia(next((guia for guia in guias.values() if str(guia["numeroConvenio"]) == convenio
                                      and str(guia["codigoGuiaRecebimento"]) == codigo), None))

    def do_POST(self):
        pedido = self.atender()
        if pedido is None:
            return
        guias, id, _ = pedido
        if id:
            self.responder(404, {"erro": "recurso não encontrado: " + self.path})
            return
        guia = self.ler_guia()
        ausentes = [campo for campo in OBRIGATORIOS if campo not in guia]
        if ausentes:
            self.responder(400, {"erro": "campo obrigatório ausente: " + ", ".join(ausentes)})
            return
        id = uuid.uuid4().hex
        guia.update(codigoSolicitacaoBancoCentralBrasil=id, timestampCriacaoSolicitacao=agora(),
                    estadoSolicitacao="ATIVA", numeroVersaoSolicitacaoPagamento=1,
                    qrCode="PIX|%s|%s|%.2f" % (id, guia["numeroConvenio"], float(guia["valorOriginalSolicitacao"])))
        guias[id] = guia
        self.responder(201, guia)

    def do_PUT(self):
        pedido = self.atender()
        if pedido is None:
            return
        guias, id, _ = pedido
        guia = guias.get(id)
        if guia is not None:
            guia.update({campo: valor for campo, valor in self.ler_guia().items() if campo not in DO_SERVIDOR})
            guia["numeroVersaoSolicitacaoPagamento"] += 1
        self.responder_guia(guia)


if __name__ == "__main__":
    porta = int(sys.argv[1]) if len(sys.argv) > 1 else 8089
    ThreadingHTTPServer(("127.0.0.1", porta), ApiArrecadacao).serve_forever()
