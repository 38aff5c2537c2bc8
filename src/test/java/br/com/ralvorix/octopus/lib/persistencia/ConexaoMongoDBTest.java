/*
 * Exercises the MongoDB side of Conexao on the pessoa collection against servers started by
 * ServidoresStub: insert returning an id, lookup by id, partial update, filtered search and
 * removal. Fields are sent with types, and the assertions show what comes back: INTEIRO as an
 * integer, DECIMAL as a double, and CHAR and DATE as plain text. Each connection comes from
 * ConexaoMySQLTest.conexao, which also sets the database type to MONGODB. The insert test expects
 * only its own two documents, so it depends on the collection starting empty.
 */
package br.com.ralvorix.octopus.lib.persistencia;

import static br.com.ralvorix.octopus.lib.enuns.TipoCampoEnum.*;
import static br.com.ralvorix.octopus.lib.persistencia.GeraSqlTest.c;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import br.com.ralvorix.octopus.stubs.ServidoresStub;

import com.mongodb.MongoClient;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bson.Document;
import org.junit.BeforeClass;
import org.junit.Test;

public class ConexaoMongoDBTest {

    @BeforeClass
    public static void iniciaServidores() throws Exception {
        // Starts the database servers once, before any test in the class runs.
        ServidoresStub.inicia();
    }

    /**
     * Each call goes through conexao, which resets the database name and sets the type to MONGODB
     * before inserting.
     */
    private static String insere(String nome, String sexo, String idade, String saldo, String nascimento) throws Exception {
        return ConexaoMySQLTest.conexao("MONGODB").inserirMDB(Arrays.asList(c("nome", ALFANUMERICO, nome),
                c("sexo", CHAR, sexo), c("idade", INTEIRO, idade), c("saldo", DECIMAL, saldo),
                c("nascimento", DATE, nascimento)), "pessoa");
    }

    private static List<String> busca(Campo... filtros) throws Exception {
        return ConexaoMySQLTest.conexao("MONGODB").consultaMDB(Arrays.asList(filtros), "pessoa");
    }

    @Test
    public void insereBuscaAlteraERemove() throws Exception {
        String id = insere("Ana Souza", "F", "30", "10.5", "25/12/2000");
        String outro = insere("Bruno Lima", "M", "41", "20.0", "01/02/1983");

        List<String> achados = ConexaoMySQLTest.conexao("MONGODB").consultaMDB(id, "pessoa");
        assertEquals(1, achados.size());
        Document ana = Document.parse(achados.get(0));
        assertEquals(id, ana.getObjectId("_id").toString());
        assertEquals("Ana Souza", ana.get("nome"));
        assertEquals("F", ana.get("sexo"));
        // INTEIRO is stored as a number, so the document holds 30 rather than the text 30. DECIMAL
        // likewise gives 10.5, and DATE keeps the dd/MM/yyyy text.
        assertEquals(30, ana.get("idade"));
        assertEquals(10.5, ana.get("saldo"));
        assertEquals("25/12/2000", ana.get("nascimento"));

        // alterarMDB changes only the given fields and returns the updated document as JSON, which
        // the contains checks below inspect.
        String alterado = ConexaoMySQLTest.conexao("MONGODB").alterarMDB(
                Arrays.asList(c("nome", ALFANUMERICO, "Ana Maria"), c("idade", INTEIRO, "31")), "pessoa", id);
        assertTrue(alterado.contains("\"nome\": \"Ana Maria\""));
        assertTrue(alterado.contains("\"idade\": 31"));

        // Text filters match by substring, so Maria finds Ana Maria. When several filters are
        // given, all of them must match. With no filter, every document is returned in insertion
        // order.
        assertEquals(Collections.singletonList(id), ids(busca(c("nome", ALFANUMERICO, "Maria"))));
        assertEquals(Collections.singletonList(outro), ids(busca(c("idade", INTEIRO, "41"))));
        assertEquals(Collections.singletonList(id), ids(busca(c("saldo", DECIMAL, "10.5"), c("sexo", CHAR, "F"))));
        assertEquals(Collections.singletonList(outro), ids(busca(c("nascimento", DATE, "01/02/1983"))));
        assertEquals(Arrays.asList(id, outro), ids(busca()));

        // removeMDB returns the text [] here, and afterwards only the first document remains.
        assertEquals("[]", ConexaoMySQLTest.conexao("MONGODB").removeMDB("pessoa", outro));
        assertEquals(Collections.singletonList(id), ids(busca()));
    }

    /**
     * Reduces each JSON document to the hex string of its _id, so that results can be compared
     * with the ids returned by the inserts.
     */
    private static List<String> ids(List<String> documentos) {
        String[] ids = new String[documentos.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = Document.parse(documentos.get(i)).getObjectId("_id").toString();
        }
        return Arrays.asList(ids);
    }

    @Test
    public void consultaSemIdLancaErro() {
        // An empty id is rejected with this exact message.
        Exception erro = assertThrows(Exception.class,
                () -> ConexaoMySQLTest.conexao("MONGODB").consultaMDB("", "pessoa"));
        assertEquals("Você não informou o ID!", erro.getMessage());
    }

    @Test
    public void conectaMongoDBPedeABase() throws Exception {
        // conectaMongoDB throws IllegalArgumentException until a database name is set. After it
        // connects, the private client is read by reflection to show that it reaches a collection,
        // which counts zero documents.
        MongoDB mongoDB = new MongoDB();
        assertThrows(IllegalArgumentException.class, mongoDB::conectaMongoDB);
        mongoDB.setDataBase("octopus");
        mongoDB.conectaMongoDB();
        Field cliente = MongoDB.class.getDeclaredField("mongoClient");
        cliente.setAccessible(true);
        assertEquals(0, ((MongoClient) cliente.get(mongoDB)).getDatabase("octopus").getCollection("vazia").countDocuments());
    }
}
