/*
 * Starts the stand-ins for the servers that can't be had here, on localhost and the ports of the
 * teste entries in bancodados.json: an H2 TCP server for SQL Server (reached through the
 * SQLServerDriver stand-in) and mongo-java-server, in memory, for MongoDB. Like a MongoDB server with
 * authentication on, the MongoDB stand-in answers only connections that have signed in with SCRAM-SHA-1
 * as the user and password of the teste entry. main keeps them up until stopped; tests call inicia.
 */
package br.com.ralvorix.octopus.stubs;

import br.com.ralvorix.octopus.lib.persistencia.ConfiguracaoBanco;
import br.com.ralvorix.octopus.lib.utilidade.ProcessaJSon;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import de.bwaldvogel.mongo.bson.BinData;
import de.bwaldvogel.mongo.bson.Document;
import de.bwaldvogel.mongo.exception.MongoServerError;

import io.netty.channel.Channel;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.h2.tools.Server;

public class ServidoresStub {

    private static Server sqlServer;
    private static MongoServer mongoDB;

    public static synchronized void inicia() throws Exception {
        if (sqlServer != null) {
            return;
        }
        ProcessaJSon processaJson = new ProcessaJSon();
        ConfiguracaoBanco configuracao = processaJson.toOBJ(
                processaJson.lerArquivoResource("bancodados.json"), new ConfiguracaoBanco());

        System.setProperty("h2.bindAddress", "localhost");
        sqlServer = Server.createTcpServer("-tcpPort",
                Integer.toString(configuracao.getSqlserver().getTeste().getPorta()), "-ifNotExists").start();
        mongoDB = new MongoServer(new MemoriaComSenha(configuracao.getMongoDB().getTeste().getUsuario(),
                configuracao.getMongoDB().getTeste().getSenha()));
        mongoDB.bind("localhost", configuracao.getMongoDB().getTeste().getPorta());
    }

    public static void main(String[] args) throws Exception {
        inicia();
        System.out.println("SQL Server (H2): " + sqlServer.getURL() + "; MongoDB: " + mongoDB.getLocalAddress()
                + ". Ctrl+C para parar.");
        Thread.currentThread().join();
    }

    /** MemoryBackend that asks each connection to sign in (SCRAM-SHA-1, RFC 5802) before other commands. */
    static class MemoriaComSenha extends MemoryBackend {

        private static final List<String> SEM_LOGIN = Arrays.asList("ismaster", "hello", "buildinfo", "ping",
                "whatsmyuri", "getlasterror", "endsessions", "saslstart", "saslcontinue");
        /**
         * A fixed 4096 rounds are sent, unlike MongoDB, which takes the count from its
         * scramIterationCount setting, 10000 by default.
         */
        private static final int ITERACOES = 4096;

        private final String usuario;
        private final String senha;
        private final SecureRandom aleatorio = new SecureRandom();
        private final Set<Channel> autenticados = ConcurrentHashMap.newKeySet();
        /** Per connection in the middle of a sign-in: the nonce, the salt and the start of the auth message. */
        private final Map<Channel, String[]> conversas = new ConcurrentHashMap<>();

        MemoriaComSenha(String usuario, String senha) {
            this.usuario = usuario;
            this.senha = senha;
        }

        @Override
        public Document handleCommand(Channel channel, String databaseName, String command, Document query) {
            if (command.equalsIgnoreCase("saslStart")) {
                return inicia(channel, texto(query));
            }
            if (command.equalsIgnoreCase("saslContinue")) {
                return continua(channel, texto(query));
            }
            // Once signed in, a connection may run every command, unlike MongoDB, which still
            // checks the user's roles for each command.
            if (!autenticados.contains(channel) && !SEM_LOGIN.contains(command.toLowerCase())) {
                throw new MongoServerError(13, "Unauthorized", "command " + command + " requires authentication");
            }
            return super.handleCommand(channel, databaseName, command, query);
        }

        @Override
        public void handleClose(Channel channel) {
            autenticados.remove(channel);
            conversas.remove(channel);
            super.handleClose(channel);
        }

        private Document inicia(Channel channel, String primeira) {
            // client-first-message: "n,,n=USER,r=CLIENT-NONCE"
            String inicio = primeira.substring(primeira.indexOf("n="));
            if (!inicio.startsWith("n=" + usuario + ",r=")) {
                throw falha();
            }
            byte[] sal = new byte[16];
            aleatorio.nextBytes(sal);
            byte[] nonce = new byte[18];
            aleatorio.nextBytes(nonce);
            String r = inicio.substring(inicio.indexOf(",r=") + 3) + Base64.getEncoder().encodeToString(nonce);
            String servidor = "r=" + r + ",s=" + Base64.getEncoder().encodeToString(sal) + ",i=" + ITERACOES;
            conversas.put(channel, new String[] {r, Base64.getEncoder().encodeToString(sal), inicio + "," + servidor});
            return resposta(false, servidor);
        }

        private Document continua(Channel channel, String mensagem) {
            String[] conversa = conversas.remove(channel);
            if (conversa == null) {
                if (autenticados.contains(channel)) {
                    return resposta(true, "");
                }
                throw falha();
            }
            // client-final-message: "c=biws,r=NONCE,p=PROOF"
            int p = mensagem.lastIndexOf(",p=");
            String semProva = p < 0 ? "" : mensagem.substring(0, p);
            try {
                byte[] salgada = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(
                        hex(MessageDigest.getInstance("MD5").digest((usuario + ":mongo:" + senha)
                                .getBytes(StandardCharsets.UTF_8))).toCharArray(),
                        Base64.getDecoder().decode(conversa[1]), ITERACOES, 160)).getEncoded();
                String autenticacao = conversa[2] + "," + semProva;
                byte[] chaveCliente = hmac(salgada, "Client Key");
                byte[] assinatura = hmac(MessageDigest.getInstance("SHA-1").digest(chaveCliente), autenticacao);
                for (int i = 0; i < chaveCliente.length; i++) {
                    chaveCliente[i] ^= assinatura[i];
                }
                if (!semProva.equals("c=biws,r=" + conversa[0]) || !MessageDigest.isEqual(chaveCliente,
                        Base64.getDecoder().decode(mensagem.substring(p + 3)))) {
                    throw falha();
                }
                autenticados.add(channel);
                return resposta(false, "v=" + Base64.getEncoder().encodeToString(
                        hmac(hmac(salgada, "Server Key"), autenticacao)));
            } catch (java.security.GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }

        private static String texto(Document query) {
            return new String(((BinData) query.get("payload")).getData(), StandardCharsets.UTF_8);
        }

        private static Document resposta(boolean fim, String payload) {
            Document resposta = new Document("conversationId", 1);
            resposta.put("done", fim);
            resposta.put("payload", new BinData(payload.getBytes(StandardCharsets.UTF_8)));
            resposta.put("ok", 1.0);
            return resposta;
        }

        private static MongoServerError falha() {
            return new MongoServerError(18, "AuthenticationFailed", "Authentication failed.");
        }

        private static byte[] hmac(byte[] chave, String texto) throws java.security.GeneralSecurityException {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(chave, "HmacSHA1"));
            return mac.doFinal(texto.getBytes(StandardCharsets.UTF_8));
        }

        private static String hex(byte[] bytes) {
            StringBuilder texto = new StringBuilder();
            for (byte b : bytes) {
                texto.append(String.format("%02x", b));
            }
            return texto.toString();
        }
    }
}
