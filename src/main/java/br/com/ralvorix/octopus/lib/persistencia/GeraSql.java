package br.com.ralvorix.octopus.lib.persistencia;

import br.com.ralvorix.octopus.lib.enuns.TipoCampoEnum;
import br.com.ralvorix.octopus.lib.utilidade.Log;
import br.com.ralvorix.octopus.lib.utilidade.TrataData;
import br.com.ralvorix.octopus.lib.utilidade.UtilSistema;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class GeraSql {

    private static final String TEXTOWHERE = " WHERE ";
    private static final String TEXTOLIKE = " LIKE ";
    private static final String TEXTOPERCENT = "%";
    private static final ThreadLocal<Integer> codGerado = ThreadLocal.withInitial(() -> 0);

    private GeraSql() {
    }

    /**
     * Gera o SQL SELECT * da tabela, com a clausula WHERE montada a partir dos parametros
     * e o ORDER BY montado a partir da lista orderBy.
     *
     * @param String o nome da tabela
     * @param List<Campo> List com os parametros a serem pesquisados
     * @param String o inicio dos nomes das colunas da tabela
     * @param List<Campo> os campos da ordenacao
     * @return sql String com o SELECT a ser executado
     */
    public static String geraSQLSelect(String tabela, List<Campo> parametros, String inicial, List<Campo> orderBy) {
        StringBuilder orderby = new StringBuilder();
        String sql = "SELECT * FROM " + tabela;

        if (parametros.size() > 0) {
            sql += TEXTOWHERE + geraWhere(parametros, inicial);
        }

        if (orderBy.size() > 0) {
            orderby.append(" ORDER BY ");
            geraOrderBy(orderby, orderBy);
            sql += orderby;
        }

        return sql;
    }

    /**
     * @param String o nome da tabela
     * @return String com o SELECT * da tabela
     */
    public static String retornaSelectSimple(String tabela) {
        return "SELECT * FROM " + tabela;
    }

    /**
     * @param StringBuilder onde o ORDER BY e montado
     * @param List<Campo> os campos da ordenacao
     * @return String com o ORDER BY montado
     */
    private static String geraOrderBy(StringBuilder orderby, List<Campo> orderBy) {
        for (int i = 0; i < orderBy.size(); i++) {

            if (i == 0) {
                orderby.append(orderBy.get(i).getNomeCampo());
            } else {
                orderby.append(",").append(orderBy.get(i).getNomeCampo());
            }
        }
        return orderby.toString();
    }

    /**
     * Este metodo gera o SQL INSERT da tabela com os campos e valores informados.
     * Campos do tipo GERACODIGO recebem o proximo codigo da tabela, guardado em codGerado (um por thread).
     *
     * @param String o nome da tabela
     * @param List<Campo> a lista de parametros com nome da coluna da tabela e a exata informação a ser inserida
     * @param String o inicio dos nomes das colunas da tabela ex. usu em usuid
     * @param String String com o nome da base de dados a ser usada
     * @param String o tipo do banco de dados
     * @return String com o insert. ex.: INSERT INTO usuario(usulogin, ususenha) VALUES('fulano', '21352523252')
     */
    public static String retornaInsert(String tabela, List<Campo> parametros, String inicial, String base, String tpBanco) throws Exception {
        int indice = 0;
        StringBuilder campos = new StringBuilder();
        StringBuilder valores = new StringBuilder();
        do {
            if (indice == 0) {
                campos.append(inicial + parametros.get(indice).getNomeCampo());
            } else {
                campos.append(",").append(inicial).append(parametros.get(indice).getNomeCampo());
                valores.append(" ,");
            }

            String valorCampo = parametros.get(indice).getValorCampo().trim();
            int tipoCampo = parametros.get(indice).getTipocampo();
            if (tipoCampo == TipoCampoEnum.GERACODIGO.getValor()) {
                setCodGerado(Integer.parseInt(geraCodigo(tabela, parametros.get(indice).getNomeCampo(), inicial, base, tpBanco)));
                valores.append(getCodGerado());
            }
            if (tipoCampo >= TipoCampoEnum.ALFANUMERICO.getValor() && tipoCampo <= TipoCampoEnum.TEXTAREA.getValor()) {
                valores.append("'").append(UtilSistema.trataTextAreaTOBanco(valorCampo)).append("' ");
            }
            if (tipoCampo >= TipoCampoEnum.PADRAO.getValor()) {
                valores.append("'").append(UtilSistema.trataTextAreaTOBanco(valorCampo)).append("' ");
            }
            if (tipoCampo == TipoCampoEnum.CHAR.getValor()) {
                valores.append("'").append(UtilSistema.trataTextAreaTOBanco(valorCampo)).append("' ");
            }
            if (tipoCampo >= TipoCampoEnum.INTEIRO.getValor() && tipoCampo <= TipoCampoEnum.BOOLEAN.getValor()) {

                if (valorCampo.isEmpty()) {
                    valores.append("0");
                } else {
                    valores.append(valorCampo);
                }
            }
            if (tipoCampo == TipoCampoEnum.DATE.getValor()) {
                if (valorCampo.isEmpty()) {
                    valores.append("null");
                } else {
                    valores.append("'").append(TrataData.usdata(valorCampo, false)).append("' ");
                }
            }
            if (tipoCampo == TipoCampoEnum.DATETIME.getValor()) {
                if (valorCampo.isEmpty()) {
                    valores.append("null");
                } else {
                    valores.append("'").append(TrataData.usdata(valorCampo, true)).append("' ");
                }
            }
            indice++;
        } while (indice < parametros.size());
        return "INSERT INTO " + tabela + "(" + campos + ") VALUES(" + valores + ")";
    }

    /**
     * @param String com o nome da tabela
     * @param List<Campo> com os campos a serem alterados
     * @param List<Campo> com as condicoes do WHERE
     * @param String o inicio dos nomes das colunas da tabela, ex.: usu em usuid, cli em cliid
     * @return String ex.: UPDATE usuario SET usulogin ='fulano' WHERE usuid= 7
     */
    public static String retornaUpdate(String tabela, List<Campo> parametros, List<Campo> condicao, String inicial) {

        StringBuilder campos = new StringBuilder();
        String sql = "UPDATE " + tabela + " SET ";
        for (int i = 0; i < parametros.size(); i++) {

            if (i > 0 && parametros.get(i).getTipocampo() != TipoCampoEnum.GERACODIGO.getValor()) {
                campos.append(" ,");
            }
            if (parametros.get(i).getTipocampo() == TipoCampoEnum.INTEIRO.getValor()) {
                campos.append(inicial).append(parametros.get(i).getNomeCampo()).append("= ").append(parametros.get(i).getValorCampo()).append(" ");
            }
            if (parametros.get(i).getTipocampo() == TipoCampoEnum.ALFANUMERICO.getValor()) {
                campos.append(inicial + parametros.get(i).getNomeCampo() + " ='" + UtilSistema.trataTextAreaTOBanco(parametros.get(i).getValorCampo()) + "'");
            }
            if (parametros.get(i).getTipocampo() == TipoCampoEnum.TEXTAREA.getValor()) {
                campos.append(inicial + parametros.get(i).getNomeCampo() + " ='" + UtilSistema.trataTextAreaTOBanco(parametros.get(i).getValorCampo().trim()) + "' ");
            }

            if (parametros.get(i).getTipocampo() == TipoCampoEnum.BOOLEAN.getValor()) {
                campos.append(inicial + parametros.get(i).getNomeCampo() + "= " + parametros.get(i).getValorCampo() + " ");
            }

            if (parametros.get(i).getTipocampo() == TipoCampoEnum.DECIMAL.getValor()) {
                campos.append(inicial + parametros.get(i).getNomeCampo() + "= " + parametros.get(i).getValorCampo() + " ");
            }

            if (parametros.get(i).getTipocampo() == TipoCampoEnum.GERACODIGO.getValor()) {

                campos.append(inicial + parametros.get(i).getNomeCampo() + "= " + parametros.get(i).getValorCampo() + " ");
            }

            if (parametros.get(i).getTipocampo() == TipoCampoEnum.DATE.getValor()) {
                campos.append(inicial + parametros.get(i).getNomeCampo() + "='" + TrataData.usdata(parametros.get(i).getValorCampo(), false) + "' ");
            }

            if (parametros.get(i).getTipocampo() == TipoCampoEnum.DATETIME.getValor()) {
                campos.append(inicial + parametros.get(i).getNomeCampo() + "='" + TrataData.usdata(parametros.get(i).getValorCampo(), true) + "' ");
            }

            if (parametros.get(i).getTipocampo() == TipoCampoEnum.CHAR.getValor()) {

                campos.append(inicial + parametros.get(i).getNomeCampo() + "='" + UtilSistema.trataTextAreaTOBanco(parametros.get(i).getValorCampo()) + "' ");
            }
        
        }
        return sql + campos + TEXTOWHERE + geraWhere(condicao, inicial);
    }

    /**
     * @param String com o nome da tabela
     * @param List<Campo> com os parametros a serem verificados na clausula where
     * @param String com o inicio dos nomes das colunas da tabela
     * @return String com o delete a ser executado
     */
    public static String retornaDelete(String tabela, List<Campo> parametros, String inicial) {

        return "DELETE  FROM " + tabela + TEXTOWHERE + geraWhere(parametros, inicial);
    }

    /**
     * Gera as condicoes da clausula WHERE, unidas por AND. Campos alfanumericos viram
     * um LIKE '%palavra%' para cada palavra do valor, unidos por OR.
     *
     * @param List<Campo> List com os parametros a serem pesquisados
     * @param String com o inicio dos nomes das colunas da tabela
     * @return where String com as condicoes do WHERE
     */
    private static String geraWhere(List<Campo> parametros, String inicial) {

        StringBuilder where = new StringBuilder();

        for (int i = 0; i < parametros.size(); i++) {

            if (i > 0) {
                where.append(" AND ");
            }

            if (parametros.get(i).getTipocampo() == TipoCampoEnum.ALFANUMERICO.getValor()) {
                String[] dados = UtilSistema.trataTextAreaTOBanco(parametros.get(i).getValorCampo()).split(" ");
                where.append("(");

                for (int x = 0; x < dados.length; x++) {

                    if (x == 0) {
                        where.append("(").append(inicial).append(parametros.get(i).getNomeCampo()).append(" ").append(TEXTOLIKE).append(" '").append(TEXTOPERCENT).append(dados[x]).append(TEXTOPERCENT).append("')");
                    } else {
                        where.append(" OR (").append(inicial).append(parametros.get(i).getNomeCampo()).append(" ").append(TEXTOLIKE).append(" '").append(TEXTOPERCENT).append(dados[x]).append(TEXTOPERCENT).append("')");
                    }

                }
                where.append(")");
            }

            if (parametros.get(i).getTipocampo() == TipoCampoEnum.INTEIRO.getValor()) {
                where.append(inicial).append(parametros.get(i).getNomeCampo()).append("= ");
                where.append(parametros.get(i).getValorCampo()).append(" ");
            }
            if (parametros.get(i).getTipocampo() == TipoCampoEnum.CHAR.getValor()) {
                where.append(inicial + parametros.get(i).getNomeCampo() + "= '");
                where.append(UtilSistema.trataTextAreaTOBanco(parametros.get(i).getValorCampo()) + "' ");
            }

            if (parametros.get(i).getTipocampo() == TipoCampoEnum.BOOLEAN.getValor()) {
                where.append(inicial + parametros.get(i).getNomeCampo() + "= " + parametros.get(i).getValorCampo() + " ");
            }

            if (parametros.get(i).getTipocampo() == TipoCampoEnum.DECIMAL.getValor()) {
                where.append(inicial + parametros.get(i).getNomeCampo() + "= " + parametros.get(i).getValorCampo() + " ");
            }

            if (parametros.get(i).getTipocampo() == TipoCampoEnum.GERACODIGO.getValor()) {
                where.append(inicial + parametros.get(i).getNomeCampo() + "= " + parametros.get(i).getValorCampo() + " ");
            }
            if (parametros.get(i).getTipocampo() == TipoCampoEnum.DATETIME.getValor()) {
                where.append(inicial + parametros.get(i).getNomeCampo() + "= '" + TrataData.usdata(parametros.get(i).getValorCampo(), true) + "' ");
            }
            if (parametros.get(i).getTipocampo() == TipoCampoEnum.DATE.getValor()) {
                where.append(inicial + parametros.get(i).getNomeCampo() + "= '" + TrataData.usdata(parametros.get(i).getValorCampo(), false) + "' ");
            }
             if (parametros.get(i).getTipocampo() == TipoCampoEnum.BETWEEN.getValor()) {
                 where.append("("+inicial + parametros.get(i).getNomeCampo() + ">= '" 
                                   + parametros.get(i).getValorCampo()+" 00:00:00' AND "+inicial 
                                   + parametros.get(i).getNomeCampo() 
                                   + " <= '" + parametros.get(i).getValorCampo()+" 23:59:59') " );
            }
        }

        return where.toString();

    }

    /**
     * @param String com o nome da tabela
     * @param String com o nome do campo a ser calculado o maximo
     * @param String com o inicio da variavel. Ex.: usi (tabela: usuario) campo: usiid inicio: usi
     * @param String com o nome da base de dados
     * @param String o tipo do banco de dados
     * @return String com codigo gerado
     */
    private static String geraCodigo(String tabela, String campo, String inicial, String dataBase, String tipoBanco) throws Exception {

        int codigo = 1;

        String sql = "SELECT max(" + inicial + campo + ")+1 as codigo FROM " + tabela;

        Conexao banco = Conexao.getInstance();
        banco.setDatabase(dataBase);
        Conexao.setTipoBancoDados(tipoBanco);
        banco.consulta(sql);
        ResultSet rs = banco.getRs();

        try {
            while (rs.next()) {
                codigo = rs.getInt("codigo");

                if (codigo <= 0) {
                    codigo = 1;
                }
            }
        } catch (Exception e) {
            codigo = 1;
        }

        banco.fecharconexao();

        return Integer.toString(codigo);

    }

    /**
     * @param String de texto
     * @return String[] com palavra quebrada
     */
    private static String[] brokenString(String texto) {
        return texto.trim().split(" ");
    }

    public static int getCodGerado() {
        return codGerado.get();
    }

    public static void setCodGerado(int aCodGerado) {
        codGerado.set(aCodGerado);
    }

    /**
     * Gera o INSERT a partir dos campos do objeto; a tabela tem o nome simples da classe.
     *
     * @param <T>
     * @param obj o objeto a ser inserido
     * @return String com o insert
     * @throws NoSuchMethodException
     * @throws Exception
     */
    public static <T> String geraInsertObject(T obj, String inicial, String base, String tpBanco) throws NoSuchMethodException, Exception {

        String nomeTabela = obj.getClass().getSimpleName();
        List<Campo> parametros = new ArrayList<>();
        Field[] campos = obj.getClass().getDeclaredFields();
        Method[] metodos = obj.getClass().getMethods();

        for (Field campo : campos) {
            TipoCampoEnum tcampo = convertPrimarioBanco(campo.getType().getSimpleName());

            if (tcampo != null) {
                parametros.add(new Campo(campo.getName(), tcampo.getValor(), buscaValorMetodo(obj, campo.getName(), metodos)));
            }
        }

        return retornaInsert(nomeTabela, parametros, inicial, base, tpBanco);
    }

    /**
     * Gera o UPDATE a partir dos campos do objeto; a tabela tem o nome simples da classe.
     *
     * @param <T>
     * @param obj o objeto a ser alterado
     * @param condicao as condicoes do WHERE
     * @return String com o update
     * @throws NoSuchMethodException
     * @throws Exception
     */
    public static <T> String geraUpdateObject(T obj, List<Campo> condicao, String inicial) throws NoSuchMethodException, Exception {

        String nomeTabela = obj.getClass().getSimpleName();
        List<Campo> parametros = new ArrayList<>();
        Field[] campos = obj.getClass().getDeclaredFields();
        Method[] metodos = obj.getClass().getMethods();

        for (Field campo : campos) {
            boolean campoCondicao = false;

            for (Campo cond : condicao) {

                if (cond.getNomeCampo().toLowerCase().equals(campo.getName().toLowerCase())) {
                    campoCondicao = true;
                }
            }

            if (!campoCondicao) {
                TipoCampoEnum tcampo = convertPrimarioBanco(campo.getType().getSimpleName());

                if (tcampo != null) {
                    parametros.add(new Campo(campo.getName(), tcampo.getValor(), buscaValorMetodo(obj, campo.getName(), metodos)));
                }
            }
        }

        return retornaUpdate(nomeTabela, parametros, condicao, inicial);
    }

    /**
     * @param primario o nome simples do tipo Java
     * @return o tipo de campo correspondente ou null se o tipo nao for tratado
     */
    private static TipoCampoEnum convertPrimarioBanco(String primario) {
        TipoCampoEnum tipoCampo = null;

        if (primario.equals("String")) {
            tipoCampo = TipoCampoEnum.ALFANUMERICO;
        }

        if (primario.equals("int")) {
            tipoCampo = TipoCampoEnum.INTEIRO;
        }

        if (primario.equals("byte")) {
            tipoCampo = TipoCampoEnum.INTEIRO;
        }

        if (primario.equals("double")) {
            tipoCampo = TipoCampoEnum.DECIMAL;
        }

        if (primario.equals("BigDecimal")) {
            tipoCampo = TipoCampoEnum.DECIMAL;
        }

        if (primario.equals("float")) {
            tipoCampo = TipoCampoEnum.DECIMAL;
        }

        if (primario.equals("char")) {
            tipoCampo = TipoCampoEnum.CHAR;
        }
        if (primario.equals("boolean")) {
            tipoCampo = TipoCampoEnum.BOOLEAN;
        }

        return tipoCampo;
    }

    /**
     * Chama o getter do campo no objeto (getCampo, ou isCampo nos boolean) e devolve o valor como
     * texto; um valor null volta como texto vazio.
     *
     * @param <T>
     * @param obj
     * @param campo
     * @param metodos
     * @return String
     * @throws NoSuchMethodException
     */
    private static <T> String buscaValorMetodo(T obj, String campo, Method[] metodos) throws NoSuchMethodException {
        String retorno = "";
        String nomeMetodo = "get" + campo.toUpperCase().charAt(0);

        for (int i = 1; i < campo.length(); i++) {
            nomeMetodo += campo.charAt(i);
        }

        Method metodo;
        try {
            metodo = obj.getClass().getMethod(nomeMetodo);
        } catch (NoSuchMethodException ex) {
            metodo = obj.getClass().getMethod("is" + nomeMetodo.substring(3));
        }

        try {
            retorno = Objects.toString(metodo.invoke(obj), "");
        } catch (InvocationTargetException ex) {

            Log.registraLog(GeraSql.class, "Erro ao invocar o metodo", ex);
        } catch (IllegalAccessException ex) {

            Log.registraLog(GeraSql.class, "Acesso inlegal ao metodo", ex);
        } catch (IllegalArgumentException ex) {

            Log.registraLog(GeraSql.class, "Arguimento não informado", ex);
        }

        return retorno;
    }
}
