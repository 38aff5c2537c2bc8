/*
 * The first argument picks the database type, which is set on Conexao before any connection is
 * used, and MONGODB branches off to the document demo and returns. On the SQL path the table is
 * created if absent. Two clients are then inserted through the same request-driven insert a web
 * form would use, a blank-name insert shows the validation error, and the table is printed as
 * JSON.
 */
package br.com.ralvorix.octopus.exemplo;

import br.com.ralvorix.octopus.lib.enuns.BancoDadosEnum;
import br.com.ralvorix.octopus.lib.enuns.TipoCampoEnum;
import br.com.ralvorix.octopus.lib.persistencia.Campo;
import br.com.ralvorix.octopus.lib.persistencia.Conexao;
import br.com.ralvorix.octopus.lib.sistema.ErroException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.mock.web.MockHttpServletRequest;

/**
 * Uso da biblioteca: grava, valida e lista clientes (MYSQL, o padrao, ou SQLSERVER), ou grava e
 * busca documentos (MONGODB). O MockHttpServletRequest faz o papel do container de servlets.
 */
public class Exemplo {

    public static void main(String[] args) throws Exception {
        // With no argument the MYSQL value is used.
        String tipoBanco = args.length > 0 ? args[0] : BancoDadosEnum.MYSQL.getValor();
        Conexao.setTipoBancoDados(tipoBanco);

        if (BancoDadosEnum.MONGODB.getValor().equals(tipoBanco)) {
            documentos();
            return;
        }

        ClienteMovimento movimento = new ClienteMovimento();
        movimento.setaParametros();
        // Creates the columns that mapaCampos declares, and IF NOT EXISTS lets reruns reach the
        // inserts without failing.
        movimento.getBanco().executa(
                "CREATE TABLE IF NOT EXISTS cliente (codigo INT, nome VARCHAR(60), limite DECIMAL(10,2))");

        // The list is empty, so no mapped field is left out of the inserts.
        List<Campo> excluirCampos = new ArrayList<>();
        for (String[] cliente : new String[][] {{"Ana Souza", "1500.00"}, {"Bruno Lima", "800.50"}}) {
            // inserir returns the codigo it generated for the new row.
            int codigo = movimento.inserir(requisicao(cliente[0], cliente[1]), excluirCampos);
            System.out.println("Cliente " + cliente[0] + " gravado com o codigo " + codigo);
        }

        try {
            // A blank nome fails validaDados, so inserir throws ErroException before anything is
            // written.
            movimento.inserir(requisicao("", "100.00"), excluirCampos);
        } catch (ErroException e) {
            System.out.println("Erro: " + e.getMessage());
        }

        // An empty filter list selects every row.
        System.out.println(movimento.find(new ArrayList<Campo>()));
    }

    private static MockHttpServletRequest requisicao(String nome, String limite) {
        MockHttpServletRequest request = new MockHttpServletRequest();
        // codigo is sent empty because its GERACODIGO type makes the insert generate it.
        request.addParameter("codigo", "");
        request.addParameter("nome", nome);
        request.addParameter("limite", limite);
        return request;
    }

    private static void documentos() throws Exception {
        Conexao banco = Conexao.getInstance();
        banco.setDatabase("octopus");

        for (String[] cliente : new String[][] {{"Ana Souza", "1500.00"}, {"Bruno Lima", "800.50"}}) {
            // inserirMDB returns the new document's id, and consultaMDB with that id reads the
            // document back.
            String id = banco.inserirMDB(Arrays.asList(
                    new Campo("nome", TipoCampoEnum.ALFANUMERICO.getValor(), cliente[0]),
                    new Campo("limite", TipoCampoEnum.DECIMAL.getValor(), cliente[1])), "cliente");
            System.out.println("Documento gravado: " + banco.consultaMDB(id, "cliente"));
        }

        // Text filters match by substring, as the Mongo test's Maria search shows, so Souza finds
        // Ana Souza.
        System.out.println(banco.consultaMDB(Arrays.asList(
                new Campo("nome", TipoCampoEnum.ALFANUMERICO.getValor(), "Souza")), "cliente"));
    }
}
