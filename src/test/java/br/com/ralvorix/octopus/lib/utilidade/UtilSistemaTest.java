package br.com.ralvorix.octopus.lib.utilidade;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilSistemaTest {

    @Test
    public void pegaAmbienteLePropriedadeOuUsaTeste() {
        System.clearProperty("ambiente");
        assertEquals("TESTE", UtilSistema.pegaAmbiente());
        System.setProperty("ambiente", "PRODUCAO");
        try {
            assertEquals("PRODUCAO", UtilSistema.pegaAmbiente());
        } finally {
            System.clearProperty("ambiente");
        }
    }
}
