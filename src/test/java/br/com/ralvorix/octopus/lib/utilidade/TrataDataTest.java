/*
 * Checks TrataData's date conversions: reading text into a Calendar with each layout code, writing
 * a Calendar back out with each numeric format code, swapping between day-first and year-first
 * text, and adding days or hours across month and year ends. Reading is checked by printing the
 * resulting instant with one full pattern, so every field down to milliseconds is compared at
 * once.
 */
package br.com.ralvorix.octopus.lib.utilidade;

import static br.com.ralvorix.octopus.lib.enuns.TipoMascaraDataEnum.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import br.com.ralvorix.octopus.lib.enuns.TipoMascaraDataEnum;
import br.com.ralvorix.octopus.lib.sistema.ErroException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class TrataDataTest {

    /**
     * Parses with the layout's numeric code and prints the instant in the default time zone, so
     * one string checks the date, the time and that fields not read come out as zero.
     */
    private static String lido(String data, TipoMascaraDataEnum formato) throws ErroException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(TrataData.toCalendar(data, formato.getValor()).getTime());
    }

    @Test
    public void toCalendarLeCadaLayout() throws ErroException {
        assertEquals("2023-12-25 00:00:00.000", lido("25/12/2023", FMT_DATA_DDMMYYYY));
        assertEquals("2023-12-25 14:30:00.000", lido("25/12/2023 14:30", FMT_DATA_DDMMYYYY_HHMM));
        assertEquals("2023-12-25 00:00:00.000", lido("2023-12-25", FMT_DATA_YYYYMMDD));
        assertEquals("2023-12-25 14:30:00.000", lido("2023/12/25 14:30", FMT_DATA_YYYYMMDD_HHMM));
        assertEquals("2023-12-25 00:00:00.000", lido("12/25/2023", FMT_DATA_MMDDYYYY));
        assertEquals("2023-12-25 14:30:00.000", lido("12/25/2023 14:30", FMT_DATA_MMDDYYYY_HHMM));
    }

    @Test
    public void toCalendarBrERequestSoLeemHoraAlemDeDezCaracteres() throws ErroException {
        // The trailing space makes eleven characters with no time after it, and it still reads as
        // midnight; the sixteen-character form below brings in 14:30.
        assertEquals("2023-12-25 00:00:00.000", lido("25/12/2023 ", FMT_DATA_BR));
        assertEquals("2023-12-25 14:30:00.000", lido("25/12/2023 14:30", FMT_DATA_BR));
        // FMT_DATA_REQUEST takes year-first text with dashes, and a T between date and time when a
        // time is given.
        assertEquals("2023-12-25 00:00:00.000", lido("2023-12-25", FMT_DATA_REQUEST));
        assertEquals("2023-12-25 14:30:00.000", lido("2023-12-25T14:30", FMT_DATA_REQUEST));
        // Both null and empty text give null instead of an exception.
        assertNull(TrataData.toCalendar(null, FMT_DATA_BR.getValor()));
        assertNull(TrataData.toCalendar("", FMT_DATA_BR.getValor()));
        // A time-only layout is refused by toCalendar with ErroException.
        assertThrows(ErroException.class, () -> TrataData.toCalendar("14:30", FMT_DATA_HHMM.getValor()));
    }

    @Test
    public void toStringEscreveCadaFormato() throws ErroException {
        // Day, month, hour, minute and second are all below ten, so every expected string also
        // shows whether that field is zero-padded; Calendar.MARCH is month index 2 and prints as
        // 03.
        Calendar cal = new GregorianCalendar(2023, Calendar.MARCH, 5, 9, 7, 3);
        // Each pair is the expected text and the numeric format code passed to toString: code 7
        // puts a space before the time, code 8 spells out the month in Portuguese with its accent,
        // code 11 cuts the year to two digits and code 9 drops it.
        String[][] esperados = {{"05/03/2023", "1"}, {"05/03/23", "11"}, {"03/05/2023", "3"}, {"2023/03/05", "2"},
                {"05/03/2023 09:07", "4"}, {"2023/03/05 09:07", "5"}, {"03/05/2023 09:07", "6"}, {" 09:07", "7"},
                {"Março/2023", "8"}, {"05/03", "9"}, {"2023-03-05", "10"}, {"09:07", "12"}, {"09:07:03", "13"}};
        for (String[] esperado : esperados) {
            assertEquals(esperado[0], TrataData.toString(cal, Integer.parseInt(esperado[1])));
        }
        // A null Calendar gives an empty string, not an exception.
        assertEquals("", TrataData.toString(null, FMT_DATA_DDMMYYYY.getValor()));
        // BR and REQUEST only work for reading; toString refuses them.
        assertThrows(ErroException.class, () -> TrataData.toString(cal, FMT_DATA_BR.getValor()));
        assertThrows(ErroException.class, () -> TrataData.toString(cal, FMT_DATA_REQUEST.getValor()));
    }

    @Test
    public void brdataEUsdataTrocamOLayout() {
        assertEquals("25/12/2023", TrataData.brdata("2023-12-25"));
        assertEquals("2023-12-25", TrataData.usdata("25/12/2023", false));
        assertEquals("2023-12-25 00:00:00", TrataData.usdata("25/12/2023", true));
        // Text that is not a full date, and null, both come back as the four-letter text "null",
        // not a Java null.
        assertEquals("null", TrataData.brdata("2023"));
        assertEquals("null", TrataData.usdata(null, false));
    }

    @Test
    public void somaDiasEHorasPassamDoMesEDoDia() {
        // January 30 plus 3 days lands on February 2; Calendar.equals also compares zone and
        // leniency, so the result must keep the default settings.
        Calendar data = new GregorianCalendar(2023, Calendar.JANUARY, 30);
        assertEquals(new GregorianCalendar(2023, Calendar.FEBRUARY, 2), TrataData.somaDias(data, 3));
        // 23:00 on December 31 plus 2 hours rolls day, month and year together to 01:00 on January
        // 1, 2024.
        Calendar hora = new GregorianCalendar(2023, Calendar.DECEMBER, 31, 23, 0);
        assertEquals(new GregorianCalendar(2024, Calendar.JANUARY, 1, 1, 0), TrataData.acrescentaHoras(hora, 2));
    }
}
