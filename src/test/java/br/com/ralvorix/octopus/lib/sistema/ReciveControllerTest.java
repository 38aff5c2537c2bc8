/*
 * Checks how voltaParametrosTela turns request parameters into typed Campo values.
 */
package br.com.ralvorix.octopus.lib.sistema;

import static org.junit.Assert.assertEquals;

import br.com.ralvorix.octopus.lib.enuns.TipoCampoEnum;
import br.com.ralvorix.octopus.lib.persistencia.Campo;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class ReciveControllerTest {

    @Test
    public void mantemSoCamposDaTabelaComTipoENulo() {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addParameter("nome", "Ana");
        request.addParameter("ativo", "on");
        request.addParameter("outro", "x");
        request.addParameter("senha", "123");
        request.addParameter("vip", "sim");
        // Each table entry carries a name, an empty value, a type and a null flag. The flag is
        // copied into the result.
        List<Campo> tabela = Arrays.asList(
                new Campo("nome", "", TipoCampoEnum.ALFANUMERICO.getValor(), 1),
                new Campo("ativo", "", TipoCampoEnum.BOOLEAN.getValor(), 0),
                new Campo("senha", "", TipoCampoEnum.ALFANUMERICO.getValor(), 0),
                new Campo("vip", "", TipoCampoEnum.BOOLEAN.getValor(), 1));

        // The prefix c. is put before each kept name. senha is dropped by the exclusion list even
        // though it was sent, and outro is dropped because the table lacks it.
        List<Campo> campos = ReciveController.voltaParametrosTela(request, "c.", tabela,
                Arrays.asList(new Campo("senha", "")));

        // The three results keep the table's order. BOOLEAN on becomes 1, while vip's value sim
        // becomes 0.
        assertEquals(3, campos.size());
        assertCampo(campos.get(0), "c.nome", "Ana", TipoCampoEnum.ALFANUMERICO, 1);
        assertCampo(campos.get(1), "c.ativo", "1", TipoCampoEnum.BOOLEAN, 0);
        assertCampo(campos.get(2), "c.vip", "0", TipoCampoEnum.BOOLEAN, 1);
    }

    private static void assertCampo(Campo campo, String nome, String valor, TipoCampoEnum tipo, int nulo) {
        assertEquals(nome, campo.getNomeCampo());
        assertEquals(valor, campo.getValorCampo());
        assertEquals(tipo.getValor(), campo.getTipocampo());
        assertEquals(nulo, campo.getCampoNulo());
    }
}
