/*
 * Base class for maintaining a table from screen data. A subclass supplies the field map, the
 * table settings, validation and lookups. The methods here use GeraSql to turn request data or
 * condition lists into SQL and then run it on the Conexao held in banco. Every operation calls
 * setaParametros before tabela or inicioTabela is read. When validation fails, the messages in
 * erros become an ErroException whose text comes from processaErros.
 */
package br.com.ralvorix.octopus.lib.persistencia;

import br.com.ralvorix.octopus.lib.sistema.ErroException;
import br.com.ralvorix.octopus.lib.sistema.ReciveController;
import br.com.ralvorix.octopus.lib.utilidade.ProcessaJSon;
import br.com.ralvorix.octopus.lib.utilidade.UtilSistema;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public abstract class MovimentoBancoAbastract extends ProcessaJSon {

    /**
     * Taken from Conexao.getInstance() when the object is built. inserir reads its database name,
     * and every operation runs its SQL on it.
     */
    private Conexao banco = Conexao.getInstance();
    private String tabela = "";
    private String view = "";
    private String relatorio = "";
    private String inicioTabela = "";
    private String sql = "";
    /**
     * Holds validation messages; processaErros reads this list, and iniErros replaces it with a
     * new empty one.
     */
    private List<String> erros = new ArrayList<String>();

    public abstract List<Campo> mapaCampos();

    public abstract void setaParametros();

    public abstract String find(List<Campo> parametros) throws ErroException;

    public abstract boolean validaDados(List<Campo> parametros) throws ErroException;

    /**
     * Returns the code that GeraSql stored for this thread while building the INSERT. With a
     * GERACODIGO field this is max(column)+1, e.g. 42 when the highest existing id is 41. Without
     * such a field it is whatever this thread stored last, or 0 if nothing was stored.
     */
    public int inserir(HttpServletRequest request, List<Campo> excluirCampos) throws Exception {
        setaParametros();
        List<Campo> parametros = ReciveController.voltaParametrosTela(request, getInicioTabela(), mapaCampos(), excluirCampos);

        if (validaDados(parametros)) {
            // The database name and database type are passed so that GeraSql can query the next
            // code on the same database before this INSERT runs.
            setSql(GeraSql.retornaInsert(getTabela(), parametros, getInicioTabela(), getBanco().getDatabase(), Conexao.getTipoBancoDados()));
            getBanco().executa(getSql());
            return GeraSql.getCodGerado();
        } else {
            throw new ErroException(processaErros());
        }

    }

    /**
     * Follows the same flow as inserir, but builds an UPDATE whose WHERE clause comes from
     * condicao, and it returns nothing.
     */
    public void alterar(HttpServletRequest request, List<Campo> condicao, List<Campo> excluirCampos) throws Exception {
        setaParametros();
        List<Campo> parametros = ReciveController.voltaParametrosTela(request, getInicioTabela(), mapaCampos(), excluirCampos);

        if (validaDados(parametros)) {
            setSql(GeraSql.retornaUpdate(getTabela(), parametros, condicao, getInicioTabela()));
            getBanco().executa(getSql());
        } else {
            throw new ErroException(processaErros());
        }

    }

    /**
     * Wraps each message in a paragraph tag in list order, e.g. ["a","b"] gives <p>a</p><p>b</p>;
     * an empty list gives an empty string.
     */
    public String processaErros() {
        StringBuilder mensagem = new StringBuilder();

        for (int i = 0; i < getErros().size(); i++) {
            mensagem.append("<p>" + getErros().get(i) + "</p>");
        }

        return mensagem.toString();

    }

    public void excluir(List<Campo> condicao) throws Exception {
        setaParametros();

        // GeraSql.retornaDelete always appends WHERE, so an empty list would leave nothing after
        // it; this check stops the method before any SQL is built.
        if (condicao.isEmpty()) {
            throw new ErroException("Você não informou nenhuma condição de exclusão!");
        }

        setSql(GeraSql.retornaDelete(getTabela(), condicao, getInicioTabela()));
        getBanco().executa(getSql());
    }

    /**
     * Uses the tabela and inicioTabela arguments, not the fields. The result set, the subclass
     * field map and obj are passed to UtilSistema.processaBancoTOObj, which builds the returned
     * list.
     */
    public <T> List<T> findAll(T obj, List<Campo> clausula, String tabela, String inicioTabela, List<Campo> orderBY) throws Exception {

        setaParametros();

        getBanco().consulta(GeraSql.geraSQLSelect(tabela, clausula, inicioTabela, orderBY));

        return UtilSistema.processaBancoTOObj(mapaCampos(), obj, getBanco().getRs());
    }

    public String getTabela() {
        return tabela;
    }

    public void setTabela(String aTabela) {
        tabela = aTabela;
    }

    public String getView() {
        return view;
    }

    public void setView(String aView) {
        view = aView;
    }

    public String getInicioTabela() {
        return inicioTabela;
    }

    public void setInicioTabela(String aInicioTabela) {
        inicioTabela = aInicioTabela;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String aSql) {
        sql = aSql;
    }

    public Conexao getBanco() {
        return banco;
    }

    public List<String> getErros() {
        return erros;
    }

    public void setErros(List<String> aErros) {
        erros = aErros;
    }

    /**
     * Replaces the list instead of clearing it, so a list handed out earlier by getErros keeps its
     * old messages.
     */
    public void iniErros() {
        erros = new ArrayList<String>();
    }

    public String getRelatorio() {
        return relatorio;
    }

    public void setRelatorio(String aRelatorio) {
        relatorio = aRelatorio;
    }

}
