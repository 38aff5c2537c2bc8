/*
 * Checks UtilSistema's helpers: the environment name taken from a system property, text cleanup
 * for screen and database, and the two ways of filling a bean, from screen values given as Campo
 * entries (name, type code, text) and from a database ResultSet. Item is the bean both fill; each
 * Campo names one of its properties and its type picks the conversion. The database test needs the
 * MySQL database reached through Conexao's shared instance.
 */
package br.com.ralvorix.octopus.lib.utilidade;

import static br.com.ralvorix.octopus.lib.enuns.TipoCampoEnum.*;
import static org.junit.Assert.assertEquals;

import br.com.ralvorix.octopus.lib.enuns.TipoCampoEnum;
import br.com.ralvorix.octopus.lib.persistencia.Campo;
import br.com.ralvorix.octopus.lib.persistencia.Conexao;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class UtilSistemaTest {

    @Test
    public void pegaAmbienteLePropriedadeOuUsaTeste() {
        // Cleared first so a value left by another test or the command line doesn't hide the TESTE
        // default.
        System.clearProperty("ambiente");
        assertEquals("TESTE", UtilSistema.pegaAmbiente());
        System.setProperty("ambiente", "PRODUCAO");
        try {
            assertEquals("PRODUCAO", UtilSistema.pegaAmbiente());
        } finally {
            // Restores the cleared state so later tests in the same JVM don't read PRODUCAO.
            System.clearProperty("ambiente");
        }
    }

    @Test
    public void trataTextoParaTelaEBanco() {
        // CR, LF, tab and both quote kinds each become one space: \r\n gives two spaces between a
        // and b, and the quotes around c plus the real space give three before d.
        assertEquals("a  b  c   d ", UtilSistema.trataTextArea("a\r\nb\t\"c\" 'd'"));
        // Only the single quote becomes a space here; newline and double quotes pass through
        // unchanged.
        assertEquals("d agua\n\"x\"", UtilSistema.trataTextAreaTOBanco("d'agua\n\"x\""));
        // Null and empty both become one space, while blank text is left as it is.
        assertEquals(" ", UtilSistema.validadados(null));
        assertEquals(" ", UtilSistema.validadados(""));
        assertEquals("  ", UtilSistema.validadados("  "));
    }

    /**
     * Fields are package-private so the asserts read them directly; nivel being byte and taxa
     * float means INTEIRO and DECIMAL text must be converted to each setter's exact parameter
     * type.
     */
    public static class Item {
        int codigo, quantidade;
        byte nivel;
        double peso;
        float taxa;
        BigDecimal preco;
        char situacao;
        String nome;

        public void setCodigo(int codigo) { this.codigo = codigo; }
        public void setQuantidade(int quantidade) { this.quantidade = quantidade; }
        public void setNivel(byte nivel) { this.nivel = nivel; }
        public void setPeso(double peso) { this.peso = peso; }
        public void setTaxa(float taxa) { this.taxa = taxa; }
        public void setPreco(BigDecimal preco) { this.preco = preco; }
        public void setSituacao(char situacao) { this.situacao = situacao; }
        public void setNome(String nome) { this.nome = nome; }
    }

    /**
     * Shorthand for a Campo from a name, the type's numeric code and the raw text.
     */
    private static Campo c(String nome, TipoCampoEnum tipo, String valor) {
        return new Campo(nome, tipo.getValor(), valor);
    }

    @Test
    public void processaTelaTOObjChamaOSetterDeCadaTipo() {
        Item item = new Item();
        // GERACODIGO text is set like an integer, and "Sim" for a CHAR field keeps only its first
        // letter, 'S'.
        Object retorno = UtilSistema.processaTelaTOObj(Arrays.asList(c("codigo", GERACODIGO, "5"),
                c("quantidade", INTEIRO, "12"), c("nivel", INTEIRO, "3"), c("peso", DECIMAL, "1.5"),
                c("taxa", DECIMAL, "0.25"), c("preco", DECIMAL, "10.50"), c("situacao", CHAR, "Sim"),
                c("nome", ALFANUMERICO, "Caneta")), item);

        // Item doesn't override equals, so this checks that the same object is returned, filled in
        // place.
        assertEquals(item, retorno);
        assertEquals(5, item.codigo);
        assertEquals(12, item.quantidade);
        assertEquals(3, item.nivel);
        assertEquals(1.5, item.peso, 0);
        assertEquals(0.25f, item.taxa, 0);
        // BigDecimal.equals counts scale, so the value must keep its two decimals, not become
        // 10.5.
        assertEquals(new BigDecimal("10.50"), item.preco);
        assertEquals('S', item.situacao);
        assertEquals("Caneta", item.nome);

        // An empty CHAR value leaves the earlier 'S' untouched, while the other field in the same
        // call is still set.
        UtilSistema.processaTelaTOObj(Arrays.asList(c("situacao", CHAR, ""), c("nome", ALFANUMERICO, "Lapis")), item);
        assertEquals('S', item.situacao);
        assertEquals("Lapis", item.nome);
    }

    @Test
    public void processaBancoTOObjPassaPorCharNulo() throws Exception {
        // The database and type are set on the shared Conexao before the query, and the open
        // ResultSet from getRs is read before fecharconexao.
        Conexao banco = Conexao.getInstance();
        banco.setDatabase("octopus");
        Conexao.setTipoBancoDados("MYSQL");
        // The row has a SQL NULL in the CHAR column; the fill must pass over it and still set
        // nome.
        banco.consulta("SELECT NULL AS situacao, 'Caneta' AS nome");
        List<Item> itens = UtilSistema.processaBancoTOObj(Arrays.asList(c("situacao", CHAR, ""),
                c("nome", ALFANUMERICO, "")), new Item(), banco.getRs());
        banco.fecharconexao();
        assertEquals(1, itens.size());
        assertEquals("Caneta", itens.get(0).nome);
    }
}
