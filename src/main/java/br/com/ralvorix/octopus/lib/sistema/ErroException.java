/*
 * Turns a list of error messages into one chained exception. Each message becomes an ErroException
 * linked to the next through the SQLException next-exception chain, and the head is either thrown
 * directly or wrapped as the cause of a ServletException.
 */
package br.com.ralvorix.octopus.lib.sistema;

import java.sql.SQLException;
import java.util.ArrayList;

import javax.servlet.ServletException;

public class ErroException extends SQLException {

    private final String msg;

    public ErroException(String msg) {
        super(msg);
        this.msg = msg;
    }

    /**
     * An empty list returns normally without throwing, and every element must be a String or the
     * cast fails.
     */
    public static void gerarServletException(ArrayList erros) throws ServletException {
        if (erros.size() > 0) {
            ErroException[] e = new ErroException[erros.size()];
            e[0] = new ErroException((String) erros.get(0));
            for (int i = 1; i < erros.size(); i++) {
                e[i] = new ErroException((String) erros.get(i));
                // Links the previous exception to this one, so walking getNextException from e[0]
                // visits the messages in list order.
                e[i - 1].setNextException(e[i]);
            }
            throw new ServletException(e[0]);
        }
    }

    public static void gerarException(ArrayList erros) throws ErroException {
        if (erros.size() > 0) {
            ErroException[] e = new ErroException[erros.size()];
            e[0] = new ErroException((String) erros.get(0));
            for (int i = 1; i < erros.size(); i++) {
                e[i] = new ErroException((String) erros.get(i));
                e[i - 1].setNextException(e[i]);
            }
            throw e[0];
        }
    }
}
