/*
 * Covers ProcessaJSon: a round trip between objects and JSON, reading a file or a classpath
 * resource as text, and parsing the database configuration resource.
 */
package br.com.ralvorix.octopus.lib.utilidade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import br.com.ralvorix.octopus.lib.persistencia.BancoDados;
import br.com.ralvorix.octopus.lib.persistencia.ConfiguracaoBanco;
import br.com.ralvorix.octopus.lib.sistema.ErroException;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class ProcessaJSonTest {

    private final ProcessaJSon processaJson = new ProcessaJSon();

    @Test
    public void toJSONEToOBJIdaEVolta() throws ErroException {
        BancoDados banco = new BancoDados();
        banco.setIp("localhost");
        banco.setPorta(3306);
        String json = processaJson.toJSON(banco);
        // Null fields are left out, so usuario and senha do not appear in the JSON.
        assertEquals("{\"ip\":\"localhost\",\"porta\":3306}", json);
        assertEquals(3306, processaJson.toOBJ(json, new BancoDados()).getPorta());
        // toOBJ also accepts a Reader.
        assertEquals("localhost", processaJson.toOBJ(new StringReader(json), new BancoDados()).getIp());
    }

    @Test
    public void lerArquivoJsonLeOuLancaErro() throws Exception {
        File arquivo = File.createTempFile("octopus", ".json");
        arquivo.deleteOnExit();
        // The file holds accented UTF-8 text and a trailing newline, and lerArquivoJson must
        // return both unchanged.
        Files.write(arquivo.toPath(), "{\"ip\":\"ação\"}\n".getBytes(StandardCharsets.UTF_8));
        assertEquals("{\"ip\":\"ação\"}\n", processaJson.lerArquivoJson(arquivo.getPath()));
        arquivo.delete();
        // Once the file is deleted, reading it throws ErroException.
        assertThrows(ErroException.class, () -> processaJson.lerArquivoJson(arquivo.getPath()));
    }

    @Test
    public void lerArquivoResourceLeBancoDados() throws Exception {
        // The configuration has one entry per database type and environment, and each entry is
        // read into a port and credentials.
        ConfiguracaoBanco configuracao = processaJson.toOBJ(
                processaJson.lerArquivoResource("bancodados.json"), new ConfiguracaoBanco());
        assertEquals(3306, configuracao.getMysql().getTeste().getPorta());
        assertEquals(1433, configuracao.getSqlserver().getHomologacao().getPorta());
        assertEquals("octopus", configuracao.getMongoDB().getProducao().getSenha());
    }
}
