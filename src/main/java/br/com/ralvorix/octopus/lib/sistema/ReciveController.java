/*
 * Builds, from an HTTP request, the list of Campo values to send to the database. A request
 * parameter is kept only when its name matches a field in the table list and is not in the
 * exclusion list. The kept value carries the type and nullability copied from the matching table
 * field. Checkbox-style boolean fields are turned into the numeric yes/no codes before they are
 * stored.
 */
package br.com.ralvorix.octopus.lib.sistema;

import br.com.ralvorix.octopus.lib.enuns.TipoCampoEnum;
import br.com.ralvorix.octopus.lib.enuns.TrataBoleanoEnum;
import br.com.ralvorix.octopus.lib.persistencia.Campo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class ReciveController {

    private ReciveController() {
    }

    /**
     * Objetivo: montar lista de parametros, já tratados, para serem usados no
     * banco, quando na implementacao do framework.
     *
     * @param request
     * @param inicial
     * @param camposTabela
     * @param excluirCampos
     * @return
     */
    public static List<Campo> voltaParametrosTela(HttpServletRequest request, String inicial, List<Campo> camposTabela, List<Campo> excluirCampos) {

        List<Campo> camposSelecionado = new ArrayList<>();

        String nomeParam, valor;
        Enumeration<String> parametros = request.getParameterNames();

        int tipoCampo = -1;
        int campoNulo = -1;
        boolean excluirCmp = false;

        boolean achou;

        while (parametros.hasMoreElements()) {
            achou = false;
            nomeParam = parametros.nextElement();
            // getParameter gives only the first value when a name is sent several times.
            valor = request.getParameter(nomeParam);
            excluirCmp = validaExclusaoCampo(excluirCampos, nomeParam);

            // Scans the whole table list without stopping, so if a name appears twice the last
            // match sets the type and nullability.
            for (int i = 0; i < camposTabela.size(); i++) {
                if (nomeParam.equals(camposTabela.get(i).getNomeCampo())) {
                    achou = true;

                    if (camposTabela.get(i).getTipocampo() == TipoCampoEnum.BOOLEAN.getValor()) {
                        // A checked HTML checkbox sends "on", and any other value becomes the NAO
                        // code.
                        if (valor.equalsIgnoreCase("on")) {
                            valor = Integer.toString(TrataBoleanoEnum.SIM.getValor());
                        } else {
                            valor = Integer.toString(TrataBoleanoEnum.NAO.getValor());
                        }
                    }

                    tipoCampo = camposTabela.get(i).getTipocampo();
                    campoNulo = camposTabela.get(i).getCampoNulo();
                }

            }

            if (achou && !excluirCmp) {
                // The prefix inicial is added only to the stored name, e.g. inicial "c." and
                // parameter "nome" give "c.nome"; matching used the bare name.
                camposSelecionado.add(new Campo(inicial + nomeParam, valor, tipoCampo, campoNulo));
            }
        }
        return camposSelecionado;
    }

    /**
     * Objetivo: varrer lista de passar onde se encontra campos que nao devem
     * ser incluidos no objeto em evidencia.
     *
     * @param excluirCampos
     * @param nomeParam
     * @return
     */
    private static boolean validaExclusaoCampo(List<Campo> excluirCampos, String nomeParam) {
        boolean excluirCmp = false;
        for (int i = 0; i < excluirCampos.size(); i++) {

            // Exact, case-sensitive comparison; an empty exclusion list always yields false.
            if (excluirCampos.get(i).getNomeCampo().equals(nomeParam)) {
                excluirCmp = true;
            }

        }
        return excluirCmp;
    }

}
