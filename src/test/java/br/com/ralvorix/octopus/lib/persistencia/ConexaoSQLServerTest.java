/*
 * Checks the SQL Server path with two inserts built for SQLSERVER that have a GERACODIGO column.
 * They get codes 1 and 2, and the rows read back in that order with their names. The table is
 * dropped and recreated first, so the codes count from an empty table.
 */
package br.com.ralvorix.octopus.lib.persistencia;

import static br.com.ralvorix.octopus.lib.enuns.TipoCampoEnum.ALFANUMERICO;
import static br.com.ralvorix.octopus.lib.enuns.TipoCampoEnum.GERACODIGO;
import static br.com.ralvorix.octopus.lib.persistencia.GeraSqlTest.c;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.ralvorix.octopus.stubs.ServidoresStub;

import java.sql.ResultSet;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class ConexaoSQLServerTest {

    @BeforeClass
    public static void iniciaServidores() throws Exception {
        ServidoresStub.inicia();
    }

    @Test
    public void gravaComCodigoGeradoELe() throws Exception {
        Conexao banco = ConexaoMySQLTest.conexao("SQLSERVER");
        banco.executa("DROP TABLE IF EXISTS cliente_sqlserver");
        banco.executa("CREATE TABLE cliente_sqlserver (codigo INT, nome VARCHAR(40))");
        for (String nome : new String[] {"Ana", "Bruno"}) {
            // The codigo value is empty, so retornaInsert generates it for each row.
            banco.executa(GeraSql.retornaInsert("cliente_sqlserver",
                    Arrays.asList(c("codigo", GERACODIGO, ""), c("nome", ALFANUMERICO, nome)), "", "octopus", "SQLSERVER"));
        }
        // getCodGerado returns the code from the last generated insert, here 2 for Bruno.
        assertEquals(2, GeraSql.getCodGerado());

        banco.consulta("SELECT codigo, nome FROM cliente_sqlserver ORDER BY codigo");
        ResultSet rs = banco.getRs();
        assertTrue(rs.next());
        assertEquals(1, rs.getInt("codigo"));
        assertEquals("Ana", rs.getString("nome"));
        assertTrue(rs.next());
        assertEquals(2, rs.getInt("codigo"));
        assertEquals("Bruno", rs.getString("nome"));
        assertFalse(rs.next());
        banco.fecharconexao();
    }
}
