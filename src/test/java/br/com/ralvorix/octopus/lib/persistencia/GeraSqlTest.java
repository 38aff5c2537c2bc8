/*
 * Pins down the SQL text that GeraSql builds, and checks against MySQL that the generated
 * statements run. The expected strings show the conversion rule for each field type. Apostrophes
 * in text become spaces, dd/MM/yyyy dates become yyyy-MM-dd, empty INTEIRO becomes 0 and empty
 * DATETIME becomes null. Text filters split into OR-joined LIKE terms. The object-based builders
 * read a class's getters and use its simple name as the table.
 */
package br.com.ralvorix.octopus.lib.persistencia;

import static br.com.ralvorix.octopus.lib.enuns.TipoCampoEnum.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.ralvorix.octopus.lib.enuns.TipoCampoEnum;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class GeraSqlTest {

    /**
     * Builds a Campo from a name, a type enum and a value; the other persistence tests also use
     * it.
     */
    static Campo c(String nome, TipoCampoEnum tipo, String valor) {
        return new Campo(nome, tipo.getValor(), valor);
    }

    @Test
    public void selectMontaWhereEOrderBy() {
        // Trace of the expected WHERE clause. The text ana d'agua splits at the space and the
        // apostrophe into ana, d and agua, each a LIKE term joined by OR. DATE 25/12/2023 becomes
        // 2023-12-25, and DATETIME adds 00:00:00. BETWEEN with 2023-12-25 spans 00:00:00 to
        // 23:59:59 of that day. Filter columns get the c_ prefix, but the ORDER BY names do not.
        List<Campo> filtros = Arrays.asList(c("nome", ALFANUMERICO, "ana d'agua"), c("id", INTEIRO, "3"),
                c("sexo", CHAR, "F"), c("ativo", BOOLEAN, "1"), c("saldo", DECIMAL, "10.5"),
                c("nasc", DATE, "25/12/2023"), c("criado", DATETIME, "25/12/2023"), c("periodo", BETWEEN, "2023-12-25"));
        assertEquals("SELECT * FROM cli WHERE ((c_nome  LIKE  '%ana%') OR (c_nome  LIKE  '%d%') OR (c_nome  LIKE  '%agua%'))"
                + " AND c_id= 3  AND c_sexo= 'F'  AND c_ativo= 1  AND c_saldo= 10.5 "
                + " AND c_nasc= '2023-12-25'  AND c_criado= '2023-12-25 00:00:00' "
                + " AND (c_periodo>= '2023-12-25 00:00:00' AND c_periodo <= '2023-12-25 23:59:59')  ORDER BY nome,id",
                GeraSql.geraSQLSelect("cli", filtros, "c_", Arrays.asList(new Campo("nome", ""), new Campo("id", ""))));
        // With no filters and no ordering, neither WHERE nor ORDER BY is emitted.
        assertEquals("SELECT * FROM cli", GeraSql.geraSQLSelect("cli", new ArrayList<>(), "c_", new ArrayList<>()));
        assertEquals("SELECT * FROM cli", GeraSql.retornaSelectSimple("cli"));
        // Delete uses the same prefixed equality conditions as the select.
        assertEquals("DELETE  FROM cli WHERE c_id= 3  AND c_sexo= 'F' ",
                GeraSql.retornaDelete("cli", Arrays.asList(c("id", INTEIRO, "3"), c("sexo", CHAR, "F")), "c_"));
    }

    @Test
    public void insertGeraCodigoEGravaCadaTipo() throws Exception {
        Conexao banco = ConexaoMySQLTest.conexao("MYSQL");
        banco.executa("DROP TABLE IF EXISTS gera_sql_teste");
        banco.executa("CREATE TABLE gera_sql_teste (codigo INT, nome VARCHAR(40), obs TEXT, sexo CHAR(1),"
                + " tipo VARCHAR(10), saldo DECIMAL(10,2), ativo INT, nasc DATE, criado DATETIME)");
        // The GERACODIGO codigo comes out as 1, empty INTEIRO becomes 0, empty DATETIME becomes
        // null, and the TEXTAREA value d'agua loses its apostrophe.
        List<Campo> linha = Arrays.asList(c("codigo", GERACODIGO, ""), c("nome", ALFANUMERICO, "Ana"),
                c("obs", TEXTAREA, "d'agua"), c("sexo", CHAR, "F"), c("tipo", PADRAO, "x"), c("saldo", DECIMAL, "10.5"),
                c("ativo", INTEIRO, ""), c("nasc", DATE, "25/12/2023"), c("criado", DATETIME, ""));

        String sql = GeraSql.retornaInsert("gera_sql_teste", linha, "", "octopus", "MYSQL");
        assertEquals("INSERT INTO gera_sql_teste(codigo,nome,obs,sexo,tipo,saldo,ativo,nasc,criado)"
                + " VALUES(1 ,'Ana'  ,'d agua'  ,'F'  ,'x'  ,10.5 ,0 ,'2023-12-25'  ,null)", sql);
        assertEquals(1, GeraSql.getCodGerado());
        banco.executa(sql);
        // Building from the same field list again generates 2, so each insert built after a row
        // was written gets the next code.
        banco.executa(GeraSql.retornaInsert("gera_sql_teste", linha, "", "octopus", "MYSQL"));
        assertEquals(2, GeraSql.getCodGerado());

        banco.consulta("SELECT * FROM gera_sql_teste WHERE codigo = 2");
        ResultSet rs = banco.getRs();
        assertTrue(rs.next());
        assertEquals("d agua", rs.getString("obs"));
        assertEquals("x", rs.getString("tipo"));
        assertEquals("2023-12-25", rs.getString("nasc"));
        assertNull(rs.getString("criado"));
        banco.fecharconexao();
    }

    @Test
    public void updateAlteraSoALinhaDaCondicao() throws Exception {
        Conexao banco = ConexaoMySQLTest.conexao("MYSQL");
        banco.executa("DROP TABLE IF EXISTS gera_sql_update");
        banco.executa("CREATE TABLE gera_sql_update (id INT, nome VARCHAR(40), obs TEXT, nasc DATE)");
        for (String id : new String[] {"1", "2"}) {
            banco.executa(GeraSql.retornaInsert("gera_sql_update", Arrays.asList(c("id", INTEIRO, id),
                    c("nome", ALFANUMERICO, "Ana"), c("obs", TEXTAREA, ""), c("nasc", DATE, "")), "", "octopus", "MYSQL"));
        }

        // The apostrophe in D'Avila becomes a space and the date is converted. Only the row
        // matching id = 2 changes, which the reads below confirm.
        String sql = GeraSql.retornaUpdate("gera_sql_update", Arrays.asList(c("nome", ALFANUMERICO, "Bia D'Avila"),
                c("obs", TEXTAREA, "linha"), c("nasc", DATE, "01/02/2024")), Arrays.asList(c("id", INTEIRO, "2")), "");
        assertEquals("UPDATE gera_sql_update SET nome ='Bia D Avila' ,obs ='linha'  ,nasc='2024-02-01'  WHERE id= 2 ", sql);
        banco.executa(sql);

        banco.consulta("SELECT * FROM gera_sql_update ORDER BY id");
        ResultSet rs = banco.getRs();
        assertTrue(rs.next());
        assertEquals("Ana", rs.getString("nome"));
        assertTrue(rs.next());
        assertEquals("Bia D Avila", rs.getString("nome"));
        assertEquals("linha", rs.getString("obs"));
        assertEquals("2024-02-01", rs.getString("nasc"));
        banco.fecharconexao();
    }

    /**
     * Fixture whose getters cover int, String, double, char, List, a null String and boolean. The
     * expected SQL shows the List property left out and the null obs written as an empty string.
     */
    public static class Produto {
        private int codigo = 7;
        private String nome = "Caneta";
        private double preco = 2.5;
        private char ativo = 'S';
        private List<String> tags = Collections.emptyList();
        private String obs;
        private boolean promocao = true;

        public int getCodigo() { return codigo; }
        public String getNome() { return nome; }
        public double getPreco() { return preco; }
        public char getAtivo() { return ativo; }
        public List<String> getTags() { return tags; }
        public String getObs() { return obs; }
        public boolean isPromocao() { return promocao; }
    }

    @Test
    public void objetoViraInsertEUpdateDaTabelaDaClasse() throws Exception {
        assertEquals("INSERT INTO Produto(codigo,nome,preco,ativo,obs,promocao) VALUES(7 ,'Caneta'  ,2.5 ,'S'  ,''  ,true)",
                GeraSql.geraInsertObject(new Produto(), "", "octopus", "MYSQL"));
        // geraUpdateObject puts into SET every property not named in the condition list, which
        // here names codigo and nome. The list becomes the WHERE clause, where nome is a LIKE
        // filter.
        assertEquals("UPDATE Produto SET preco= 2.5  ,ativo='S'  ,obs ='' ,promocao= true  WHERE codigo= 7  AND ((nome  LIKE  '%Caneta%'))",
                GeraSql.geraUpdateObject(new Produto(), Arrays.asList(c("codigo", INTEIRO, "7"), c("nome", ALFANUMERICO, "Caneta")), ""));
    }
}
