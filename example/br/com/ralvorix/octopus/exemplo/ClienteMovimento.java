/*
 * Binds the cliente table to the persistence base class by mapping its three typed columns, naming
 * the table and database, listing rows as JSON and rejecting a blank name. Call setaParametros
 * before find, because find reads the table name that setaParametros sets.
 */
package br.com.ralvorix.octopus.exemplo;

import br.com.ralvorix.octopus.lib.enuns.TipoCampoEnum;
import br.com.ralvorix.octopus.lib.persistencia.Campo;
import br.com.ralvorix.octopus.lib.persistencia.MovimentoBancoAbastract;
import br.com.ralvorix.octopus.lib.sistema.ErroException;

import java.util.Arrays;
import java.util.List;

public class ClienteMovimento extends MovimentoBancoAbastract {

    @Override
    public List<Campo> mapaCampos() {
        // The codigo column is typed GERACODIGO, so an insert generates its number instead of
        // using the empty value sent in the request.
        return Arrays.asList(new Campo("codigo", TipoCampoEnum.GERACODIGO.getValor(), ""),
                new Campo("nome", TipoCampoEnum.ALFANUMERICO.getValor(), ""),
                new Campo("limite", TipoCampoEnum.DECIMAL.getValor(), ""));
    }

    @Override
    public void setaParametros() {
        setTabela("cliente");
        setInicioTabela("");
        getBanco().setDatabase("octopus");
    }

    @Override
    public String find(List<Campo> parametros) throws ErroException {
        try {
            // The last list gives the ORDER BY columns, so rows come back sorted by codigo. Any
            // failure is rethrown as ErroException that keeps only the message.
            return toJSON(findAll(new Cliente(), parametros, getTabela(), getInicioTabela(),
                    Arrays.asList(new Campo("codigo", ""))));
        } catch (Exception e) {
            throw new ErroException(e.getMessage());
        }
    }

    @Override
    public boolean validaDados(List<Campo> parametros) {
        iniErros();
        for (Campo campo : parametros) {
            // Only a nome that is blank after trimming is an error. A request without a nome field
            // passes.
            if (campo.getNomeCampo().equals("nome") && campo.getValorCampo().trim().isEmpty()) {
                getErros().add("Informe o nome do cliente.");
            }
        }
        return getErros().isEmpty();
    }
}
