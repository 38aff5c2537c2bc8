/*
 * Date helpers built on Calendar. They shift a Calendar by days or hours, parse date strings into
 * Calendar, and format Calendar back into strings according to a numeric code from
 * TipoMascaraDataEnum. They also spell months in Portuguese and swap text between dd/MM/yyyy and
 * yyyy-MM-dd. Parsing and swapping read fixed character positions rather than using a pattern
 * parser, so input must match the layout exactly. toString uses mesExtenso for the month-name
 * format.
 */
package br.com.ralvorix.octopus.lib.utilidade;

import br.com.ralvorix.octopus.lib.enuns.TipoMascaraDataEnum;
import br.com.ralvorix.octopus.lib.sistema.ErroException;

import java.text.DecimalFormat;
import java.util.Calendar;

public class TrataData {

    private TrataData() {
    }

    /**
     * Objetivo: somar uma quantidade de dias a uma data passada por parâmetro
     *
     * @param data
     * @param dias
     * @return
     */
    public static Calendar somaDias(Calendar data, int dias) {
        // Mutates and returns the same Calendar instance. A negative dias subtracts, and month and
        // year roll over, e.g. 30 Jan plus 3 days gives 2 Feb.
        data.add(Calendar.DATE, dias);
        return data;
    }

    /**
     * Objetivo: somar x horas a uma hora passada por parâmetro.
     *
     * @param dataAtual
     * @param horas
     * @return
     */
    public static Calendar acrescentaHoras(Calendar dataAtual, int horas) {
        // Also mutates the argument; adding hours crosses midnight into the next or previous day
        // as needed.
        dataAtual.add(Calendar.HOUR, horas);
        return dataAtual;
    }

    /**
     * Objetivo: transformar uma String em uma instância de Calendar, conforme
     * o formato informado
     *
     * @param data
     * @param formato
     * @return
     * @throws ErroException
     */
    public static Calendar toCalendar(String data, int formato) throws ErroException {
        // Stays null when data is null or empty, and that null is returned.
        Calendar ret = null;

        // The time-only format has no date part to parse, so it is rejected up front.
        if (formato == TipoMascaraDataEnum.FMT_DATA_HHMM.getValor()) {
            throw new ErroException("FORMATO não aplicado ao método toCalendar!");
        }

        if (data != null && !data.equals("")) {
            if ((formato == TipoMascaraDataEnum.FMT_DATA_DDMMYYYY.getValor())
                    || (formato == TipoMascaraDataEnum.FMT_DATA_DDMMYYYY_HHMM.getValor())
                    || (formato == TipoMascaraDataEnum.FMT_DATA_BR.getValor())) {
                // Starts from the current instant and overwrites fields. For "25/12/2023 14:30",
                // positions 0-2, 3-5 and 6-10 give day 25, month index 11 (Calendar months are
                // zero-based) and year 2023.
                ret = Calendar.getInstance();
                ret.set(Calendar.DAY_OF_MONTH, Integer.parseInt(data.substring(0, 2)));
                ret.set(Calendar.MONTH, Integer.parseInt(data.substring(3, 5)) - 1);
                ret.set(Calendar.YEAR, Integer.parseInt(data.substring(6, 10)));
            }

            if ((formato == TipoMascaraDataEnum.FMT_DATA_YYYYMMDD.getValor())
                    || (formato == TipoMascaraDataEnum.FMT_DATA_YYYYMMDD_HHMM.getValor())
                    || (formato == TipoMascaraDataEnum.FMT_DATA_REQUEST.getValor())) {
                // Year-first layout: "2023-12-25" gives the year from 0-4, the month from 5-7 and
                // the day from 8-10. Any single separator character works, since only positions
                // are read.
                ret = Calendar.getInstance();
                ret.set(Calendar.DAY_OF_MONTH, Integer.parseInt(data.substring(8, 10)));
                ret.set(Calendar.MONTH, Integer.parseInt(data.substring(5, 7)) - 1);
                ret.set(Calendar.YEAR, Integer.parseInt(data.substring(0, 4)));
            }

            if ((formato == TipoMascaraDataEnum.FMT_DATA_MMDDYYYY.getValor())
                    || (formato == TipoMascaraDataEnum.FMT_DATA_MMDDYYYY_HHMM.getValor())) {
                // The US layout swaps the first two fields: "12/25/2023" reads month 12 from 0-2
                // and day 25 from 3-5.
                ret = Calendar.getInstance();
                ret.set(Calendar.DAY_OF_MONTH, Integer.parseInt(data.substring(3, 5)));
                ret.set(Calendar.MONTH, Integer.parseInt(data.substring(0, 2)) - 1);
                ret.set(Calendar.YEAR, Integer.parseInt(data.substring(6, 10)));
            }

            // The other codes parse no date here.
            if (ret == null) {
                throw new ErroException("FORMATO não aplicado ao método toCalendar!");
            }

            // FMT_DATA_BR and FMT_DATA_REQUEST take a time only when the trimmed text is longer
            // than 10 characters. The other _HHMM codes always expect hh:mm at positions 11-16,
            // e.g. "25/12/2023 14:30" sets hour 14 and minute 30.
            if ((formato == TipoMascaraDataEnum.FMT_DATA_DDMMYYYY_HHMM.getValor())
                    || (formato == TipoMascaraDataEnum.FMT_DATA_YYYYMMDD_HHMM.getValor())
                    || (formato == TipoMascaraDataEnum.FMT_DATA_MMDDYYYY_HHMM.getValor())
                    || (formato == TipoMascaraDataEnum.FMT_DATA_BR.getValor() && data.trim().length() > 10)
                    || (formato == TipoMascaraDataEnum.FMT_DATA_REQUEST.getValor() && data.trim().length() > 10)) {
                ret.set(Calendar.HOUR_OF_DAY, Integer.parseInt(data.substring(11, 13)));
                ret.set(Calendar.MINUTE, Integer.parseInt(data.substring(14, 16)));
                ret.set(Calendar.SECOND, 0);
                ret.set(Calendar.MILLISECOND, 0);
            } else {
                // Without a time part the clock fields are zeroed, so the result is midnight
                // instead of the current time of day.
                ret.set(Calendar.HOUR_OF_DAY, 0);
                ret.set(Calendar.MINUTE, 0);
                ret.set(Calendar.SECOND, 0);
                ret.set(Calendar.MILLISECOND, 0);
            }
        }
        return ret;
    }

    /**
     * Objetivo: tranformar a data de Calendar para String
     *
     * @param cal
     * @param formato
     * @return
     * @throws ErroException
     */
    public static String toString(Calendar cal, int formato) throws ErroException {
        // These two formats are accepted only for parsing, so they are rejected here.
        if ((formato == TipoMascaraDataEnum.FMT_DATA_BR.getValor())
                || (formato == TipoMascaraDataEnum.FMT_DATA_REQUEST.getValor())) {
            throw new ErroException("FORMATO não aplicado ao método toString!");
        }

        // The "00" pattern pads to two digits, e.g. 5 becomes "05", and "0000" pads the year to
        // four.
        DecimalFormat fmt = new DecimalFormat("00");
        DecimalFormat fmtAno = new DecimalFormat("0000");

        String ret = "";
        if (cal != null) {
            String dia = fmt.format(cal.get(Calendar.DAY_OF_MONTH));
            // Calendar months are zero-based, hence the +1.
            String mes = fmt.format(cal.get(Calendar.MONTH) + 1);
            String ano = fmtAno.format(cal.get(Calendar.YEAR));

            String hora = fmt.format(cal.get(Calendar.HOUR_OF_DAY));
            String minuto = fmt.format(cal.get(Calendar.MINUTE));
            String segundo = fmt.format(cal.get(Calendar.SECOND));

            // Two-digit year: "2023" becomes "23".
            if (formato == TipoMascaraDataEnum.FMT_DATA_DDMMYY.getValor()) {
                ano = ano.substring(2, 4);
            }

            if ((formato == TipoMascaraDataEnum.FMT_DATA_DDMMYYYY.getValor())
                    || (formato == TipoMascaraDataEnum.FMT_DATA_DDMMYYYY_HHMM.getValor())
                    || (formato == TipoMascaraDataEnum.FMT_DATA_DDMMYY.getValor())) {
                ret = dia.concat("/").concat(mes).concat("/").concat(ano);
            }

            if ((formato == TipoMascaraDataEnum.FMT_DATA_MMDDYYYY.getValor())
                    || (formato == TipoMascaraDataEnum.FMT_DATA_MMDDYYYY_HHMM.getValor())) {
                ret = mes.concat("/").concat(dia).concat("/").concat(ano);
            }

            if ((formato == TipoMascaraDataEnum.FMT_DATA_YYYYMMDD.getValor())
                    || (formato == TipoMascaraDataEnum.FMT_DATA_YYYYMMDD_HHMM.getValor())) {
                ret = ano.concat("/").concat(mes).concat("/").concat(dia);
            }

            // Appends the time to whatever date text was already built. For FMT_DATA_HHMM alone
            // ret is still empty, so the result is " 14:30" with a leading space.
            if ((formato == TipoMascaraDataEnum.FMT_DATA_HHMM.getValor())
                    || (formato == TipoMascaraDataEnum.FMT_DATA_DDMMYYYY_HHMM.getValor())
                    || (formato == TipoMascaraDataEnum.FMT_DATA_YYYYMMDD_HHMM.getValor())
                    || (formato == TipoMascaraDataEnum.FMT_DATA_MMDDYYYY_HHMM.getValor())) {
                ret = ret.concat(" ").concat(hora).concat(":").concat(minuto);
            }

            // Replaces any earlier text, e.g. a December 2023 calendar gives "Dezembro/2023".
            if ((formato == TipoMascaraDataEnum.FMT_MES_ANO.getValor())) {
                ret = TrataData.mesExtenso((cal.get(Calendar.MONTH) + 1)).concat("/").concat(ano);
            }

            if (formato == TipoMascaraDataEnum.FMT_DATA_DDMM.getValor()) {
                ret = dia.concat("/").concat(mes);
            }

            if (formato == TipoMascaraDataEnum.FMT_DATA_YYYY_MM_DD.getValor()) {
                ret = ano.concat("-").concat(mes).concat("-").concat(dia);
            }

            if (formato == TipoMascaraDataEnum.FMT_HORA_HHMM.getValor()) {
                ret = hora.concat(":").concat(minuto);
            }

            if (formato == TipoMascaraDataEnum.FMT_HORA_HHMMSS.getValor()) {
                ret = hora.concat(":").concat(minuto).concat(":").concat(segundo);
            }
        }

        // A null cal returns an empty string, and so does a format code that matches no branch.
        return ret;
    }

    /**
     * Objetivo: obter o por extenso de um mês
     *
     * @param mes
     * @return
     */
    public static String mesExtenso(int mes) {
        // Months outside 1-12 return an empty string.
        String ret = "";
        if (mes == 1) {
            ret = "Janeiro";
        }

        if (mes == 2) {
            ret = "Fevereiro";
        }

        if (mes == 3) {
            ret = "Março";
        }

        if (mes == 4) {
            ret = "Abril";
        }

        if (mes == 5) {
            ret = "Maio";
        }

        if (mes == 6) {
            ret = "Junho";
        }

        if (mes == 7) {
            ret = "Julho";
        }

        if (mes == 8) {
            ret = "Agosto";
        }

        if (mes == 9) {
            ret = "Setembro";
        }

        if (mes == 10) {
            ret = "Outubro";
        }

        if (mes == 11) {
            ret = "Novembro";
        }

        if (mes == 12) {
            ret = "Dezembro";
        }
        return ret;
    }

    /**
     * Recebe uma data no formato yyyy-MM-dd e devolve no formato dd/MM/yyyy
     *
     * @param data
     * @return
     */
    public static String brdata(String data) {
        String newData;
        try {
            // Reads fixed positions of yyyy-MM-dd, e.g. "2023-12-25" becomes "25/12/2023".
            String[] dataRetornada = extraiBrData(data);
            newData = dataRetornada[2] + "/" + dataRetornada[1] + "/" + dataRetornada[0];
        } catch (Exception e) {
            // Null or too-short input throws inside the helper and yields the literal text "null",
            // not a null reference.
            newData = "null";
        }
        return newData;
    }

    /**
     * Recebe uma data no formato dd/MM/yyyy e transforma para yyyy-MM-dd,
     * podendo ou não acrescentar a hora zerada
     *
     * @param data
     * @param naoSimples
     * @return
     */
    public static String usdata(String data, boolean naoSimples) {
        String newData;
        try {
            // Reverses dd/MM/yyyy: "25/12/2023" becomes "2023-12-25", or "2023-12-25 00:00:00"
            // when naoSimples is true.
            String[] dataRetornada = extraiUSData(data);
            newData = dataRetornada[2] + "-" + dataRetornada[1] + "-" + dataRetornada[0];
            if (naoSimples) {
                newData = newData + " 00:00:00";
            }

        } catch (Exception e) {
            // Same fallback as brdata: any failure yields the string "null".
            newData = "null";
        }
        return newData;
    }

    /**
     * Objetivo: separar dia, mês e ano de uma data no formato dd/MM/yyyy
     *
     * @param data
     * @return
     */
    private static String[] extraiUSData(String data) {
        // Index 0 is the day, 1 the month and 2 the year; the separators are not checked.
        String[] dataRetorno = new String[3];
        dataRetorno[0] = data.substring(0, 2);
        dataRetorno[1] = data.substring(3, 5);
        dataRetorno[2] = data.substring(6, 10);

        return dataRetorno;
    }

    /**
     * Objetivo: separar ano, mês e dia de uma data no formato yyyy-MM-dd
     *
     * @param data
     * @return
     */
    private static String[] extraiBrData(String data) {
        // Index 0 is the year, 1 the month and 2 the day, the reverse order of extraiUSData.
        String[] dataRetorno = new String[3];
        dataRetorno[0] = data.substring(0, 4);
        dataRetorno[1] = data.substring(5, 7);
        dataRetorno[2] = data.substring(8, 10);

        return dataRetorno;
    }
}
