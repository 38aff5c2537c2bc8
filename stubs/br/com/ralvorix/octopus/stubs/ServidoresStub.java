/*
 * Starts the stand-ins for the servers that can't be had here, on localhost and the ports of the
 * teste entries in bancodados.json: an H2 TCP server for SQL Server (reached through the
 * SQLServerDriver stand-in) and mongo-java-server, in memory, for MongoDB. main keeps them up until
 * stopped; tests call inicia.
 */
package br.com.ralvorix.octopus.stubs;

import br.com.ralvorix.octopus.lib.persistencia.ConfiguracaoBanco;
import br.com.ralvorix.octopus.lib.utilidade.ProcessaJSon;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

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
        mongoDB = new MongoServer(new MemoryBackend());
        mongoDB.bind("localhost", configuracao.getMongoDB().getTeste().getPorta());
    }

    public static void main(String[] args) throws Exception {
        inicia();
        System.out.println("SQL Server (H2): " + sqlServer.getURL() + "; MongoDB: " + mongoDB.getLocalAddress()
                + ". Ctrl+C para parar.");
        Thread.currentThread().join();
    }
}
