/*
 * Checks that Log.registraLog sends exactly one INFO record to the logger named after the given
 * class. The record carries the given message and the same exception object. A handler added to
 * that logger collects the records into a local list.
 */
package br.com.ralvorix.octopus.lib.utilidade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

public class LogTest {

    @Test
    public void registraLogEntregaMensagemEExcecao() {
        List<LogRecord> registros = new ArrayList<>();
        Logger logger = Logger.getLogger(LogTest.class.getName());
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord registro) {
                registros.add(registro);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        Exception erro = new IllegalStateException("falhou");

        // Passing LogTest.class selects the logger that the handler was added to.
        Log.registraLog(LogTest.class, "mensagem", erro);

        assertEquals(1, registros.size());
        assertEquals(Level.INFO, registros.get(0).getLevel());
        assertEquals("mensagem", registros.get(0).getMessage());
        assertSame(erro, registros.get(0).getThrown());
    }
}
