/*
 * Opens an authenticated connection through the MongoDB Java driver, taking host, port, user and
 * password for the current system environment from the bancodados.json resource. Call setDataBase
 * before conectaMongoDB, because that name is used as the credential's authentication database.
 * Each call reloads the configuration and closes any client this instance already holds before
 * creating the next one.
 */
package br.com.ralvorix.octopus.lib.persistencia;

import br.com.ralvorix.octopus.lib.enuns.AmbienteSistemaEnum;
import br.com.ralvorix.octopus.lib.sistema.ErroException;
import br.com.ralvorix.octopus.lib.utilidade.ProcessaJSon;
import br.com.ralvorix.octopus.lib.utilidade.UtilSistema;

import com.mongodb.DB;
import com.mongodb.Mongo;
import com.mongodb.MongoClient;
import com.mongodb.MongoClientOptions;
import com.mongodb.MongoCredential;
import com.mongodb.ServerAddress;

import java.io.IOException;

public class MongoDB {

    private MongoClient mongoClient;
    private Mongo mongo;
    private DB database;
    private MongoCredential credential;
    private String dataBase;
    private ConfiguracaoBanco configuracaoBanco;
    /**
     * Both static fields are shared by every instance, so ambiente holds the environment read by
     * the most recent conectaMongoDB call on any instance.
     */
    private static ProcessaJSon processaJson = new ProcessaJSon();
    private static String ambiente;

    /**
     * A new client is built only when the environment text equals one of the four environment
     * constants; for any other value no new client is made.
     */
    public void conectaMongoDB() throws IOException, ErroException {

        // The configuration is read again on every call, so changes to the resource take effect on
        // the next connection.
        configuracaoBanco = processaJson.toOBJ(processaJson.lerArquivoResource("bancodados.json"), new ConfiguracaoBanco());

        ambiente = UtilSistema.pegaAmbiente();

        // Closing first releases the old client's resources before the field is replaced by the
        // client built in the matching branch below.
        if (mongoClient != null) {
            mongoClient.close();
        }

        // LOCAL reads the same teste block as TESTE, so both environments connect to the same
        // server with the same user and password.
        if (ambiente.equals(AmbienteSistemaEnum.LOCAL.toString())) {
            credential = MongoCredential.createCredential(configuracaoBanco.getMongoDB().getTeste().getUsuario(), this.getDataBase(), configuracaoBanco.getMongoDB().getTeste().getSenha().toCharArray());
            mongoClient = new MongoClient(new ServerAddress(configuracaoBanco.getMongoDB().getTeste().getIp(), configuracaoBanco.getMongoDB().getTeste().getPorta()), credential, MongoClientOptions.builder().build());
            mongo = mongoClient;
        }

        if (ambiente.equals(AmbienteSistemaEnum.TESTE.toString())) {
            credential = MongoCredential.createCredential(configuracaoBanco.getMongoDB().getTeste().getUsuario(), this.getDataBase(), configuracaoBanco.getMongoDB().getTeste().getSenha().toCharArray());
            mongoClient = new MongoClient(new ServerAddress(configuracaoBanco.getMongoDB().getTeste().getIp(), configuracaoBanco.getMongoDB().getTeste().getPorta()), credential, MongoClientOptions.builder().build());
            mongo = mongoClient;
        }

        // Homologation and production each read their own block of the configuration, and each
        // builds its credential against getDataBase() just like the branches above.
        if (ambiente.equals(AmbienteSistemaEnum.HOMOLOGACAO.toString())) {
            credential = MongoCredential.createCredential(configuracaoBanco.getMongoDB().getHomologacao().getUsuario(), this.getDataBase(), configuracaoBanco.getMongoDB().getHomologacao().getSenha().toCharArray());
            mongoClient = new MongoClient(new ServerAddress(configuracaoBanco.getMongoDB().getHomologacao().getIp(), configuracaoBanco.getMongoDB().getHomologacao().getPorta()), credential, MongoClientOptions.builder().build());
            mongo = mongoClient;
        }

        if (ambiente.equals(AmbienteSistemaEnum.PRODUCAO.toString())) {
            credential = MongoCredential.createCredential(configuracaoBanco.getMongoDB().getProducao().getUsuario(), this.getDataBase(), configuracaoBanco.getMongoDB().getProducao().getSenha().toCharArray());
            mongoClient = new MongoClient(new ServerAddress(configuracaoBanco.getMongoDB().getProducao().getIp(), configuracaoBanco.getMongoDB().getProducao().getPorta()), credential, MongoClientOptions.builder().build());
            mongo = mongoClient;
        }

    }

    
    /**
     * @return the dataBase
     */
    public String getDataBase() {
        return dataBase;
    }

    /**
     * @param dataBase the dataBase to set
     */
    public void setDataBase(String dataBase) {
        this.dataBase = dataBase;
    }

   

}
