/*
 * Checks that gerarException turns a list of messages into a chain of ErroExceptions linked
 * through getNextException, one per message and in order. It also checks that
 * gerarServletException throws a ServletException whose cause is that chain. An empty list throws
 * nothing in either case.
 */
package br.com.ralvorix.octopus.lib.sistema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.servlet.ServletException;

import org.junit.Test;

public class ErroExceptionTest {

    private static final ArrayList<String> ERROS = new ArrayList<>(Arrays.asList("primeiro", "segundo", "terceiro"));

    /**
     * Follows the chain, comparing each message in order, and requires the chain to end after the
     * last one.
     */
    private static void assertCadeia(SQLException erro) {
        for (String mensagem : ERROS) {
            assertEquals(mensagem, erro.getMessage());
            erro = erro.getNextException();
        }
        assertNull(erro);
    }

    @Test
    public void gerarExceptionEncadeiaAsMensagens() throws ErroException {
        assertCadeia(assertThrows(ErroException.class, () -> ErroException.gerarException(ERROS)));
        ErroException.gerarException(new ArrayList<String>());
    }

    @Test
    public void gerarServletExceptionTemACadeiaComoCausa() throws ServletException {
        ServletException erro = assertThrows(ServletException.class, () -> ErroException.gerarServletException(ERROS));
        assertCadeia((ErroException) erro.getCause());
        ErroException.gerarServletException(new ArrayList<String>());
    }
}
