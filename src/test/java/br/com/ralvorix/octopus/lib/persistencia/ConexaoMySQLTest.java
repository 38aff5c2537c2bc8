/*
 * Tests Conexao against MySQL. It writes rows with generated INSERTs and reads them through the
 * result set, closes the connection, checks which database a query runs in, and checks that
 * refused statements become ErroException. The static conexao helper is reused by the other
 * persistence tests.
 */
package br.com.ralvorix.octopus.lib.persistencia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import br.com.ralvorix.octopus.lib.enuns.TipoCampoEnum;
import br.com.ralvorix.octopus.lib.sistema.ErroException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;

import org.junit.Test;

public class ConexaoMySQLTest {

    /**
     * The database name is set on the fresh instance, but the type goes through a static setter,
     * so the type is not tied to this instance.
     */
    static Conexao conexao(String tipo) {
        Conexao banco = Conexao.getInstance();
        banco.setDatabase("octopus");
        Conexao.setTipoBancoDados(tipo);
        return banco;
    }

    @Test
    public void gravaELeLinhas() throws Exception {
        Conexao banco = conexao("MYSQL");
        banco.executa("DROP TABLE IF EXISTS conexao_teste");
        banco.executa("CREATE TABLE conexao_teste (id INT, nome VARCHAR(40))");
        for (String[] linha : new String[][] {{"1", "Ana"}, {"2", "Bruno"}}) {
            // The arguments are table, fields, column prefix, database and type. The empty prefix
            // leaves the column names as given.
            banco.executa(GeraSql.retornaInsert("conexao_teste", Arrays.asList(
                    new Campo("id", TipoCampoEnum.INTEIRO.getValor(), linha[0]),
                    new Campo("nome", TipoCampoEnum.ALFANUMERICO.getValor(), linha[1])), "", "octopus", "MYSQL"));
        }

        banco.consulta("SELECT id, nome FROM conexao_teste ORDER BY id");
        ResultSet rs = banco.getRs();
        assertTrue(rs.next());
        assertEquals("Ana", rs.getString("nome"));
        assertTrue(rs.next());
        assertEquals(2, rs.getInt("id"));
        assertEquals("Bruno", rs.getString("nome"));
        assertFalse(rs.next());
        // After fecharconexao the connection reports itself closed.
        banco.fecharconexao();
        assertTrue(banco.getConn().isClosed());
    }

    @Test
    public void cadaInstanciaUsaSuaBaseEFechaAConexaoAnterior() throws Exception {
        Conexao banco = conexao("MYSQL");
        // Clearing the name through another getInstance call leaves banco querying octopus, so
        // each getInstance call gives a separate instance.
        Conexao.getInstance().setDatabase("");
        banco.consulta("SELECT DATABASE()");
        Connection primeira = banco.getConn();
        assertTrue(banco.getRs().next());
        assertEquals("octopus", banco.getRs().getString(1));

        // Running another statement closes the connection the previous query left open, and
        // executa closes its own connection when it finishes.
        banco.executa("DROP TABLE IF EXISTS conexao_fecha");
        assertTrue(primeira.isClosed());
        assertTrue(banco.getConn().isClosed());
    }

    @Test
    public void comandoRecusadoDesfazELancaErro() throws Exception {
        Conexao banco = conexao("MYSQL");
        // A refused statement surfaces as ErroException whose message starts with Erro ao executar
        // query.
        ErroException erro = assertThrows(ErroException.class,
                () -> banco.executa("DROP TABLE tabela_que_nao_existe"));
        assertTrue(erro.getMessage().startsWith("Erro ao executar query"));
    }

    @Test
    public void consultaRecusadaLancaErro() {
        Conexao banco = conexao("MYSQL");
        assertThrows(ErroException.class, () -> banco.consulta("SELECT * FROM tabela_que_nao_existe"));
    }
}
