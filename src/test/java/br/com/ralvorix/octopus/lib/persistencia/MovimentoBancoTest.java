/*
 * Drives MovimentoBancoAbastract through a small conta subclass and mock requests. It covers
 * inserts with generated numbers, an update by condition, listing into Conta objects and deletion.
 * It also covers the errors raised by failed validation and by an empty delete condition. Before
 * each test the table is dropped and recreated, so generated numbers restart at 1. One test checks
 * that a subclass keeps its own table when another subclass's setaParametros runs in the middle of
 * its insert.
 */
package br.com.ralvorix.octopus.lib.persistencia;

import static br.com.ralvorix.octopus.lib.persistencia.GeraSqlTest.c;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import br.com.ralvorix.octopus.lib.enuns.TipoCampoEnum;
import br.com.ralvorix.octopus.lib.sistema.ErroException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class MovimentoBancoTest {

    /**
     * Row type for findAll. Its properties match the conta columns, and the listing test reads
     * them back through the getters.
     */
    public static class Conta {
        private int numero;
        private String titular;
        private BigDecimal saldo;

        public int getNumero() { return numero; }
        public void setNumero(int numero) { this.numero = numero; }
        public String getTitular() { return titular; }
        public void setTitular(String titular) { this.titular = titular; }
        public BigDecimal getSaldo() { return saldo; }
        public void setSaldo(BigDecimal saldo) { this.saldo = saldo; }
    }

    /**
     * Maps the conta table with a generated numero, and its validation rejects a blank titular.
     */
    static class ContaMovimento extends MovimentoBancoAbastract {
        @Override
        public List<Campo> mapaCampos() {
            return Arrays.asList(c("numero", TipoCampoEnum.GERACODIGO, ""), c("titular", TipoCampoEnum.ALFANUMERICO, ""),
                    c("saldo", TipoCampoEnum.DECIMAL, ""));
        }

        @Override
        public void setaParametros() {
            setTabela("conta");
            setInicioTabela("");
            getBanco().setDatabase("octopus");
        }

        @Override
        public String find(List<Campo> parametros) throws ErroException {
            try {
                // The ordering list is empty, so no ORDER BY is added.
                return toJSON(findAll(new Conta(), parametros, getTabela(), getInicioTabela(), new ArrayList<Campo>()));
            } catch (Exception e) {
                throw new ErroException(e.getMessage());
            }
        }

        @Override
        public boolean validaDados(List<Campo> parametros) {
            iniErros();
            for (Campo campo : parametros) {
                if (campo.getNomeCampo().equals("titular") && campo.getValorCampo().trim().isEmpty()) {
                    getErros().add("Informe o titular");
                }
            }
            return getErros().isEmpty();
        }
    }

    /**
     * JUnit creates a new test object for each test method, so each test gets its own movimento.
     */
    private final ContaMovimento movimento = new ContaMovimento();

    private static MockHttpServletRequest request(String numero, String titular, String saldo) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addParameter("numero", numero);
        request.addParameter("titular", titular);
        request.addParameter("saldo", saldo);
        return request;
    }

    /**
     * Lists every conta row ordered by numero, calling findAll directly to get typed Conta objects
     * instead of JSON.
     */
    private List<Conta> lista() throws Exception {
        return movimento.findAll(new Conta(), new ArrayList<Campo>(), "conta", "",
                Arrays.asList(new Campo("numero", "")));
    }

    @Before
    public void criaTabela() throws Exception {
        // Sets the type back to MYSQL before the table statements, because other tests switch the
        // static type.
        Conexao.setTipoBancoDados("MYSQL");
        movimento.setaParametros();
        movimento.getBanco().executa("DROP TABLE IF EXISTS conta");
        movimento.getBanco().executa("CREATE TABLE conta (numero INT, titular VARCHAR(40), saldo DECIMAL(10,2))");
    }

    @Test
    public void insereAlteraListaEExclui() throws Exception {
        List<Campo> nenhum = new ArrayList<>();
        // An empty numero makes inserir generate one: 1 for Ana, then 2 for Bruno.
        assertEquals(1, movimento.inserir(request("", "Ana", "10.50"), nenhum));
        assertEquals(2, movimento.inserir(request("", "Bruno", "20"), nenhum));

        movimento.alterar(request("1", "Ana Maria", "15.25"), Arrays.asList(c("numero", TipoCampoEnum.INTEIRO, "1")),
                Arrays.asList(new Campo("numero", "")));

        List<Conta> contas = lista();
        assertEquals(2, contas.size());
        assertEquals(1, contas.get(0).getNumero());
        assertEquals("Ana Maria", contas.get(0).getTitular());
        // DECIMAL(10,2) returns 20 as 20.00, and BigDecimal equals compares scale, so the expected
        // value needs two decimals.
        assertEquals(new BigDecimal("15.25"), contas.get(0).getSaldo());
        assertEquals("Bruno", contas.get(1).getTitular());
        assertEquals(new BigDecimal("20.00"), contas.get(1).getSaldo());

        // Deleting numero 2 leaves one row.
        movimento.excluir(Arrays.asList(c("numero", TipoCampoEnum.INTEIRO, "2")));
        assertEquals(1, lista().size());
    }

    @Test
    public void outraSubclasseNaoTrocaATabela() throws Exception {
        // outra points at a table that does not exist. Calling its setaParametros during conta's
        // insert must not redirect that insert, and the single listed row confirms it. conta never
        // calls setaParametros itself.
        ContaMovimento outra = new ContaMovimento() {
            @Override
            public void setaParametros() {
                setTabela("tabela_que_nao_existe");
            }
        };
        ContaMovimento conta = new ContaMovimento() {
            @Override
            public boolean validaDados(List<Campo> parametros) {
                outra.setaParametros(); // outra requisicao, de outra subclasse, no meio desta
                return super.validaDados(parametros);
            }
        };
        assertEquals(1, conta.inserir(request("", "Ana", "1"), new ArrayList<Campo>()));
        assertEquals(1, lista().size());
    }

    @Test
    public void dadosInvalidosECondicaoVaziaLancamErro() throws Exception {
        List<Campo> nenhum = new ArrayList<>();
        // A titular of one space is blank after trimming, so the insert fails. The message wraps
        // each validation error in a p element.
        ErroException erro = assertThrows(ErroException.class, () -> movimento.inserir(request("", " ", "1"), nenhum));
        assertEquals("<p>Informe o titular</p>", erro.getMessage());
        erro = assertThrows(ErroException.class, () -> movimento.alterar(request("1", "", "1"),
                Arrays.asList(c("numero", TipoCampoEnum.INTEIRO, "1")), nenhum));
        assertEquals("<p>Informe o titular</p>", erro.getMessage());
        // excluir with an empty condition list throws, and the table stays empty.
        assertThrows(ErroException.class, () -> movimento.excluir(nenhum));
        assertEquals(0, lista().size());
    }
}
