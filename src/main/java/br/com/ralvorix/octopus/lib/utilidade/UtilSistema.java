/*
 * Assorted helpers for choosing the runtime environment name, cleaning text before it goes to the
 * database, and copying values into an object through its setters by reflection. processaTelaTOObj
 * fills one object from a Campo list such as the one ReciveController builds from a request.
 * processaBancoTOObj builds one object per ResultSet row. Both derive the setter name from each
 * Campo name, and pick the conversion from the Campo type code and the setter's first parameter
 * type. Reflection errors are logged through Log rather than thrown.
 */
package br.com.ralvorix.octopus.lib.utilidade;

import br.com.ralvorix.octopus.lib.enuns.AmbienteSistemaEnum;
import br.com.ralvorix.octopus.lib.enuns.TipoCampoEnum;
import br.com.ralvorix.octopus.lib.persistencia.Campo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class UtilSistema {

    /**
     * Key checked both as an environment variable and as a system property.
     */
    private static final String AMBIENTE_KEY = "ambiente";
    /**
     * Names that Class.getName returns for primitive parameter types, plus the full class name of
     * BigDecimal; they are compared against setter parameter types.
     */
    private static final String INT = "int";
    private static final String BYTE = "byte";
    private static final String FLOAT = "float";
    private static final String DOUBLE = "double";
    private static final String BIGDECIMALCLASS = "java.math.BigDecimal";

    private UtilSistema() {
    }

    /**
     * Objetivo: obter o ambiente pela variável de ambiente ou propriedade do
     * sistema, usando TESTE como padrão
     *
     * @return
     */
    public static String pegaAmbiente() {
        // The environment variable wins over the system property, which wins over TESTE. orElse
        // evaluates its argument eagerly, so the property is read even when the variable is set.
        return Optional.ofNullable(System.getenv(AMBIENTE_KEY))
                .orElse(
                        Optional.ofNullable(System.getProperty(AMBIENTE_KEY))
                        .orElse(AmbienteSistemaEnum.TESTE.toString())
                );
    }

    /**
     * Objetivo: tratar dados que virão de textArea
     *
     * @param dados
     * @return
     */
    public static String trataTextArea(String dados) {
        String trataDados = dados;
        // Line feeds, carriage returns, tabs, double quotes and single quotes each become one
        // space, so the length is unchanged; a CR LF pair becomes two spaces.
        trataDados = trataDados.replace("\n", " ");
        trataDados = trataDados.replaceAll("\r", " ");
        trataDados = trataDados.replaceAll("\t", " ");
        trataDados = trataDados.replaceAll("\"", " ");
        trataDados = trataDados.replaceAll("'", " ");
        return trataDados;
    }

    /**
     * Objetivo: tratar dados que virão de textArea
     *
     * @param dados
     * @return
     */
    public static String trataTextAreaTOBanco(String dados) {
        // Only single quotes are replaced; line breaks are kept.
        return dados.replaceAll("'", " ");
    }

    /**
     * Objetivo: validar os dados para entrar no DB. a mensagem deve ser uma
     * string.
     *
     * @param dados
     * @return
     */
    public static String validadados(String dados) {
        String retorno = "";
        // Null and empty both map to a single space; any other text, including text that is all
        // blanks, is returned as is.
        boolean isNull = (dados == null);

        try {
            if (!isNull && dados.length() > 0) {
                retorno = dados;
            } else {
                retorno = " ";
            }
        } catch (Exception e) {
            retorno = " ";
        }

        return retorno;
    }

    /**
     * Objetivo: ao receber o objeto e o map, ao final o objeto se encontra,
     * totalmente preenchido, nao havendo necessidade de atribuicao externa ao
     * metodo.
     *
     * @param <T>
     * @param parametros
     * @param obj
     * @return
     */
    public static <T> Object processaTelaTOObj(List<Campo> parametros, T obj) {

        String nomeMetodo;
        Method[] metodos = obj.getClass().getMethods();

        for (Campo campo : parametros) {
            // The setter name is "set", then the first character uppercased, then the rest
            // unchanged, e.g. nome gives setNome and dataNasc gives setDataNasc.
            nomeMetodo = "set" + campo.getNomeCampo().toUpperCase().charAt(0);

            for (int i = 1; i < campo.getNomeCampo().length(); i++) {
                nomeMetodo = nomeMetodo + campo.getNomeCampo().charAt(i);

            }

            try {
                // getMethods lists public methods, inherited ones included. Every overload with
                // this name is tried, and each is chosen by its first parameter type.
                for (Method metodo : metodos) {
                    if (metodo.getName().equals(nomeMetodo)) {
                        if (campo.getTipocampo() == TipoCampoEnum.ALFANUMERICO.getValor()) {
                            // ALFANUMERICO values are passed unconverted, so the setter must
                            // accept a String.
                            metodo.invoke(obj, campo.getValorCampo());
                        }

                        if (campo.getTipocampo() == TipoCampoEnum.INTEIRO.getValor()) {
                            // Integer codes are parsed by the setter's primitive type, byte or
                            // int; a setter taking another type, such as Integer, gets no call.
                            if (metodo.getParameterTypes()[0].getName().equals(BYTE)) {
                                metodo.invoke(obj, Byte.parseByte(campo.getValorCampo()));
                            }

                            if (metodo.getParameterTypes()[0].getName().equals(INT)) {
                                metodo.invoke(obj, Integer.parseInt(campo.getValorCampo()));
                            }
                        }

                        if (campo.getTipocampo() == TipoCampoEnum.GERACODIGO.getValor()) {
                            if (metodo.getParameterTypes()[0].getName().equals(INT)) {
                                metodo.invoke(obj, Integer.parseInt(campo.getValorCampo()));
                            }
                        }

                        if (campo.getTipocampo() == TipoCampoEnum.CHAR.getValor() && !campo.getValorCampo().isEmpty()) {
                            // Only the first character of the value is passed, e.g. "S" and "Sim"
                            // both give 'S'; an empty value leaves the field as it is.
                            metodo.invoke(obj, campo.getValorCampo().charAt(0));
                        }

                        if (campo.getTipocampo() == TipoCampoEnum.DECIMAL.getValor()) {
                            if (metodo.getParameterTypes()[0].getName().equals(DOUBLE)) {
                                metodo.invoke(obj, Double.parseDouble(campo.getValorCampo()));
                            }

                            if (metodo.getParameterTypes()[0].getName().equals(FLOAT)) {
                                metodo.invoke(obj, Float.parseFloat(campo.getValorCampo()));
                            }

                            // BigDecimal is built exactly from the text, e.g. "10.50" keeps scale
                            // 2. As with the double and float parses, the decimal separator must
                            // be a dot.
                            if (metodo.getParameterTypes()[0].getName().equals(BIGDECIMALCLASS)) {
                                metodo.invoke(obj, new BigDecimal(campo.getValorCampo()));
                            }

                        }
                    }

                }
            } catch (InvocationTargetException ex) {
                // A failed invoke is logged and the remaining setters for this field are skipped,
                // but the outer loop goes on with the next field. NumberFormatException from the
                // parses is not among these catches and propagates to the caller.
                Log.registraLog(UtilSistema.class, "Erro ao invocar o metodo", ex);
            } catch (IllegalAccessException ex) {
                Log.registraLog(UtilSistema.class, "Acesso indevido ao metodo", ex);
            } catch (SecurityException ex) {
                Log.registraLog(UtilSistema.class, "Securança violada!", ex);
            }

        }
        // Returns the same instance that was passed in, now filled; the Object return type means
        // callers cast it.
        return obj;
    }

    /**
     * Objetivo: transformar os dados vindos do banco em objetos.
     *
     * @param <T>
     * @param mapaCampos
     * @param obj
     * @param rs
     * @return
     */
    public static <T> List<T> processaBancoTOObj(List<Campo> mapaCampos, T obj, ResultSet rs) {
        String nomeMetodo = "";
        // obj receives the first row's values, and later rows get new instances.
        Method[] metodos = obj.getClass().getMethods();
        List<T> retorno = new ArrayList<>();

        try {
            // Each row runs every Campo through every matching setter. The column is read by the
            // Campo name, so column labels must equal the field names.
            while (rs.next()) {
                for (Campo mcampo : mapaCampos) {
                    nomeMetodo = "set" + mcampo.getNomeCampo().toUpperCase().charAt(0);
                    /*Copia o restante do nome do campo sem alteracao*/
                    for (int x = 1; x < mcampo.getNomeCampo().length(); x++) {

                        nomeMetodo = nomeMetodo + mcampo.getNomeCampo().charAt(x);

                    }

                    for (Method metodo : metodos) {
                        if (mcampo.getTipocampo() == TipoCampoEnum.ALFANUMERICO.getValor() && metodo.getName().equals(nomeMetodo)) {
                            // getString gives null for SQL NULL, and that null goes straight to
                            // the setter.
                            metodo.invoke(obj, rs.getString(mcampo.getNomeCampo()));
                        }

                        if (mcampo.getTipocampo() == TipoCampoEnum.INTEIRO.getValor() && metodo.getName().equals(nomeMetodo)) {
                            if (metodo.getParameterTypes()[0].getName().equals(BYTE)) {
                                metodo.invoke(obj, rs.getByte(mcampo.getNomeCampo()));
                            }

                            if (metodo.getParameterTypes()[0].getName().equals(INT)) {
                                // getInt returns 0 for SQL NULL, so a null column and a zero look
                                // the same.
                                metodo.invoke(obj, rs.getInt(mcampo.getNomeCampo()));
                            }
                        }

                        if (mcampo.getTipocampo() == TipoCampoEnum.GERACODIGO.getValor() && metodo.getName().equals(nomeMetodo)) {
                            if (metodo.getParameterTypes()[0].getName().equals(INT)) {
                                metodo.invoke(obj, rs.getInt(mcampo.getNomeCampo()));
                            }
                        }

                        if (mcampo.getTipocampo() == TipoCampoEnum.CHAR.getValor() && metodo.getName().equals(nomeMetodo)) {
                            // Only the first character of the column text is used; SQL NULL or
                            // empty text leaves the field as it is.
                            String valor = rs.getString(mcampo.getNomeCampo());
                            if (valor != null && !valor.isEmpty()) {
                                metodo.invoke(obj, valor.charAt(0));
                            }
                        }

                        if (mcampo.getTipocampo() == TipoCampoEnum.DECIMAL.getValor() && metodo.getName().equals(nomeMetodo)) {
                            if (metodo.getParameterTypes()[0].getName().equals(DOUBLE)) {
                                metodo.invoke(obj, rs.getDouble(mcampo.getNomeCampo()));
                            }

                            if (metodo.getParameterTypes()[0].getName().equals(FLOAT)) {
                                metodo.invoke(obj, rs.getFloat(mcampo.getNomeCampo()));
                            }

                            if (metodo.getParameterTypes()[0].getName().equals(BIGDECIMALCLASS)) {
                                // getBigDecimal keeps SQL NULL as null, unlike the double and
                                // float getters, which return 0.
                                metodo.invoke(obj, rs.getBigDecimal(mcampo.getNomeCampo()));
                            }
                        }

                    }

                }
                // The filled object is added before a new one is created with the no-argument
                // constructor. T therefore needs an accessible one, or InstantiationException or
                // IllegalAccessException ends the loop.
                retorno.add(obj);
                obj = (T) obj.getClass().newInstance();
            }
        } catch (SQLException ex) {
            // Any caught error is logged, stops the reading and returns the rows collected so far.
            Log.registraLog(UtilSistema.class, "Erro ao executar query!", ex);
        } catch (IllegalAccessException ex) {
            Log.registraLog(UtilSistema.class, "Accesso ilegal!", ex);
        } catch (IllegalArgumentException ex) {
            Log.registraLog(UtilSistema.class, "Argumento ilegal!", ex);
        } catch (InvocationTargetException ex) {
            Log.registraLog(UtilSistema.class, "Invocação equivocada!", ex);
        } catch (InstantiationException ex) {
            Log.registraLog(UtilSistema.class, "Instancia de objeto errada!", ex);
        }

        // An empty result set gives an empty list and leaves obj untouched.
        return retorno;
    }

}
