/*
 * Opens a fresh database connection for every operation: a JDBC Connection for SQL Server or
 * MySQL, or a MongoClient for MongoDB. The server is chosen from bancodados.json using the static
 * database type and the environment string from UtilSistema.pegaAmbiente. On the JDBC path,
 * consulta leaves its Statement and ResultSet in fields for the caller to read through getRs and
 * then close with fecharconexao, while executa commits and closes on its own. The Mongo methods
 * convert each Campo value by its type code, run one operation, close the client and return JSON
 * text. setTipoBancoDados, which affects every instance, and setDatabase must be set before any
 * operation.
 */
package br.com.ralvorix.octopus.lib.persistencia;

import br.com.ralvorix.octopus.lib.enuns.AmbienteSistemaEnum;
import br.com.ralvorix.octopus.lib.enuns.BancoDadosEnum;
import br.com.ralvorix.octopus.lib.enuns.TipoCampoEnum;
import br.com.ralvorix.octopus.lib.sistema.ErroException;
import br.com.ralvorix.octopus.lib.utilidade.Log;
import br.com.ralvorix.octopus.lib.utilidade.ProcessaJSon;
import br.com.ralvorix.octopus.lib.utilidade.UtilSistema;

import com.mongodb.BasicDBObject;
import com.mongodb.Block;
import com.mongodb.Mongo;
import com.mongodb.MongoClient;
import com.mongodb.MongoClientOptions;
import com.mongodb.MongoCredential;
import com.mongodb.ServerAddress;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.Updates;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.bson.Document;
import org.bson.types.ObjectId;

public class Conexao {

	/**
	 * Database name used in the JDBC URL, as the Mongo database and as the credential's source
	 * database. An empty value yields URLs with no database part.
	 */
	private String database = "";
	/**
	 * Static, so one type setting applies to all instances. It must equal a BancoDadosEnum
	 * constant name, and the empty default matches none.
	 */
	private static String tipoBancoDados = "";
	private Connection conn = null;
	private ResultSet rs = null;
	private Statement smt = null;
	private static ProcessaJSon processaJson = new ProcessaJSon();
	/**
	 * These two are static and are overwritten by every getConexao call on any instance.
	 */
	private static String ambiente;
	private static ConfiguracaoBanco configuracaoBanco;

	/**
	 * Created anew by bancoMongoDB on each getConexao. Every Mongo method closes it after its
	 * operation.
	 */
	private MongoClient mongoClient;
	private static Mongo mongo;
	private MongoCredential credential;
	private MongoDatabase databaseDB;

	private static final String JDBC_SQLSERVER = "jdbc:sqlserver://";
	private static final String JDBC_MYSQLSERVER = "jdbc:mysql://";
	private static final String JDBC_COMPLEMENTO = ";databaseName=";
	private static final String MYSQL_COMPLEMENTO = "/";
	private static final String MYSQL_FINALCOMPLEMENTO = "?";
	private final static String MONGOBD_ASPAS = "\"";
	private final static String ARQSISTEMA = "sistema.json";
	private final static String CLASSMYSQL = "com.mysql.jdbc.Driver";
	private final static String CLASSSQLSERVER = "com.microsoft.sqlserver.jdbc.SQLServerDriver";

	/**
	 * Closes a previous JDBC statement and connection, reloads the environment and configuration,
	 * then opens a connection of the configured type. It returns true whenever no exception
	 * escapes. Driver-loading and SQL failures are logged and rethrown as ErroException, while
	 * other exceptions, such as failures reading the JSON, propagate unchanged.
	 */
	@SuppressWarnings("deprecation")
	private boolean getConexao() throws Exception {		
		try {			
			// Only the JDBC pair is closed here. A MongoClient from a previous call is not
			// touched.
			if (getSmt() != null) {
				fecharconexao();
			}
			ambiente = UtilSistema.pegaAmbiente();
			// A new ConfiguracaoBanco is parsed on every call, so edits to bancodados.json apply
			// to the next operation.
			configuracaoBanco = processaJson.toOBJ(
					processaJson.lerArquivoResource("bancodados.json"),
					new ConfiguracaoBanco());

			// The checks are independent, but only one can match because the type is a single
			// string. If none matches, no connection is opened.
			if (BancoDadosEnum.SQLSERVER.toString().equals(getTipoBancoDados())) {
				bancoSQLServer(configuracaoBanco);
			}

			if (BancoDadosEnum.MYSQL.toString().equals(getTipoBancoDados())) {
				bancoMySQL(configuracaoBanco);
			}

			if (BancoDadosEnum.MONGODB.toString().equals(getTipoBancoDados())) {
				bancoMongoDB(configuracaoBanco);
			}

			return true;

		} catch (java.lang.ClassNotFoundException e) {
			Log.registraLog(Conexao.class, "Erro ao carregar o drive do banco "
					+ e.getMessage(), e);
			throw new ErroException("Erro ao carregar o drive do banco "
					+ e.getMessage());

		} catch (SQLException ex) {
			Log.registraLog(Conexao.class, "Erro ao conectar no banco de dados "
					+ ex.getMessage(), ex);
			throw new ErroException(
					"Erro ao conectar no banco de dados " + ex.getMessage());
		}
	}

	/**
	 * The ResultSet stays open in rs for the caller. Any later consulta or executa on the same
	 * instance first closes the previous statement and connection, which invalidates a result set
	 * that has not been read.
	 */
	public void consulta(String sql) throws Exception, IOException {
		try {
			if (getConexao()) {
				setSmt(getConn().createStatement());
				setRs(getSmt().executeQuery(sql));

			}
		} catch (SQLException e) {
			Log.registraLog(Conexao.class,
					"MENS : um erro foi gerado " + e.getMessage(), e);
			throw new ErroException("MENS : um erro foi gerado " + e.getMessage());
		}
	}

	/**
	 * Autocommit is turned off so the single update is committed explicitly, or rolled back when
	 * it throws SQLException. The finally block closes the statement and connection on both
	 * success and failure.
	 */
	public void executa(String sql) throws Exception {
		try {
			if (getConexao()) {
				setSmt(getConn().createStatement());
				getConn().setAutoCommit(false);
				getSmt().executeUpdate(sql);
				getConn().commit();
			}
		} catch (SQLException e) {
			getConn().rollback();
			Log.registraLog(Conexao.class, "Erro ao executar query " + e.getMessage(), e);
			throw new ErroException("Erro ao executar query " + e.getMessage());
		} finally {
			if (getSmt() != null) {
				fecharconexao();
			}
		}
	}

	/**
	 * Fecha o statement e a conexao com o banco de dados
	 * 
	 * @throws ErroException
	 */
	public void fecharconexao() throws ErroException {
		// The statement is closed before the connection. If closing the statement throws, the
		// connection close is skipped and the error becomes an ErroException.
		try {			
			getSmt().close();
			getConn().close();

		} catch (SQLException e) {
			Log.registraLog(Conexao.class, "MENS : Erro ao fechar a conexão " + e.getMessage(), e);
			throw new ErroException("MENS : Erro ao fechar a conexão " + e.getMessage());
		}
	}

	/**
	 * Returns a new object on each call, so connection fields are per instance. The static type,
	 * environment and configuration are still shared.
	 */
	public static Conexao getInstance() {		
		return new Conexao();
	}

	public String getDatabase() {
		return database;
	}

	public void setDatabase(String database) {
		this.database = database;
	}

	public ResultSet getRs() {
		return rs;
	}

	public void setRs(ResultSet rs) {
		this.rs = rs;
	}

	public Statement getSmt() {
		return smt;
	}

	public void setSmt(Statement smt) {
		this.smt = smt;
	}

	public Connection getConn() {
		return conn;
	}

	public void setConn(Connection aConn) {
		conn = aConn;
	}

	public static String getTipoBancoDados() {
		return tipoBancoDados;
	}

	/**
	 * Static: changing it switches the database kind for every instance on its next connection.
	 */
	public static void setTipoBancoDados(String _tipoBancoDados) {
		tipoBancoDados = _tipoBancoDados;
	}

	/**
	 * Loads the driver by class name, then builds the URL and credentials from the block that
	 * matches the environment. LOCAL and TESTE both read the teste block. If the environment
	 * matches no constant, conn keeps its previous value.
	 */
	private void bancoSQLServer(ConfiguracaoBanco configuracaoBanco) throws ClassNotFoundException, SQLException {
		Class.forName(CLASSSQLSERVER);

		// ambiente must be non-null here, because equals is called on it.
		if (ambiente
				.equals(AmbienteSistemaEnum.LOCAL.toString())) {
			setConn(DriverManager.getConnection(JDBC_SQLSERVER
					+ configuracaoBanco.getSqlserver().getTeste().getIp() + ":"
					+ configuracaoBanco.getSqlserver().getTeste().getPorta()
					+ JDBC_COMPLEMENTO + getDatabase(), configuracaoBanco.getSqlserver()
					.getTeste().getUsuario(), configuracaoBanco.getSqlserver()
					.getTeste().getSenha()));
		}

		if (ambiente
				.equals(AmbienteSistemaEnum.TESTE.toString())) {
			setConn(DriverManager.getConnection(JDBC_SQLSERVER
					+ configuracaoBanco.getSqlserver().getTeste().getIp() + ":"
					+ configuracaoBanco.getSqlserver().getTeste().getPorta()
					+ JDBC_COMPLEMENTO + getDatabase(), configuracaoBanco.getSqlserver()
					.getTeste().getUsuario(), configuracaoBanco.getSqlserver()
					.getTeste().getSenha()));
		}

		if (ambiente.equals(AmbienteSistemaEnum.HOMOLOGACAO.toString())) {
			setConn(DriverManager.getConnection(JDBC_SQLSERVER + configuracaoBanco
					.getSqlserver().getHomologacao().getIp()
					+ ":"
					+ configuracaoBanco.getSqlserver().getHomologacao()
							.getPorta() + JDBC_COMPLEMENTO + getDatabase(),
					configuracaoBanco.getSqlserver().getHomologacao()
							.getUsuario(), configuracaoBanco.getSqlserver()
							.getHomologacao().getSenha()));
		}

		if (ambiente.equals(AmbienteSistemaEnum.PRODUCAO.toString())) {
			setConn(DriverManager.getConnection(JDBC_SQLSERVER + configuracaoBanco
					.getSqlserver().getProducao().getIp()
					+ ":"
					+ configuracaoBanco.getSqlserver().getProducao().getPorta()
					+ JDBC_COMPLEMENTO + getDatabase(), configuracaoBanco
					.getSqlserver().getProducao().getUsuario(),
					configuracaoBanco.getSqlserver().getProducao().getSenha()));
		}
	}

	/**
	 * Same selection as the SQL Server method. The MySQL URL puts the database after "/" and ends
	 * with "?" with no parameters following it.
	 */
	private void bancoMySQL(ConfiguracaoBanco configuracaoBanco) throws ClassNotFoundException, SQLException {
		Class.forName(CLASSMYSQL);

		if (ambiente.equals(AmbienteSistemaEnum.LOCAL.toString())) {
			setConn(DriverManager.getConnection(JDBC_MYSQLSERVER
					+ configuracaoBanco.getMysql().getTeste().getIp() + ":"
					+ configuracaoBanco.getMysql().getTeste().getPorta()
					+ MYSQL_COMPLEMENTO + getDatabase()
					+ MYSQL_FINALCOMPLEMENTO, configuracaoBanco.getMysql()
					.getTeste().getUsuario(), configuracaoBanco.getMysql()
					.getTeste().getSenha()));
		}

		if (ambiente.equals(AmbienteSistemaEnum.TESTE.toString())) {
			setConn(DriverManager.getConnection(JDBC_MYSQLSERVER
					+ configuracaoBanco.getMysql().getTeste().getIp() + ":"
					+ configuracaoBanco.getMysql().getTeste().getPorta()
					+ MYSQL_COMPLEMENTO + getDatabase()
					+ MYSQL_FINALCOMPLEMENTO, configuracaoBanco.getMysql()
					.getTeste().getUsuario(), configuracaoBanco.getMysql()
					.getTeste().getSenha()));
		}

		if (ambiente.equals(AmbienteSistemaEnum.HOMOLOGACAO.toString())) {
			setConn(DriverManager.getConnection(JDBC_MYSQLSERVER
					+ configuracaoBanco.getMysql().getHomologacao().getIp()
					+ ":"
					+ configuracaoBanco.getMysql().getHomologacao().getPorta()
					+ MYSQL_COMPLEMENTO + getDatabase()
					+ MYSQL_FINALCOMPLEMENTO, configuracaoBanco.getMysql()
					.getHomologacao().getUsuario(), configuracaoBanco.getMysql()
					.getHomologacao().getSenha()));
		}

		if (ambiente.equals(AmbienteSistemaEnum.PRODUCAO.toString())) {
			setConn(DriverManager.getConnection(JDBC_MYSQLSERVER
					+ configuracaoBanco.getMysql().getProducao().getIp() + ":"
					+ configuracaoBanco.getMysql().getProducao().getPorta()
					+ MYSQL_COMPLEMENTO + getDatabase()
					+ MYSQL_FINALCOMPLEMENTO, configuracaoBanco.getMysql()
					.getProducao().getUsuario(), configuracaoBanco.getMysql()
					.getProducao().getSenha()));
		}
	}

	/**
	 * Builds a credential whose source database is getDatabase(), then a client for one server
	 * address with default options. As with the JDBC methods, LOCAL and TESTE share the teste
	 * block. An unmatched environment leaves mongoClient unchanged.
	 */
	private void bancoMongoDB(ConfiguracaoBanco configuracaoBanco) throws ClassNotFoundException, SQLException {
		if (ambiente.equals(AmbienteSistemaEnum.LOCAL.toString())) {
			credential = MongoCredential
					.createCredential(configuracaoBanco.getMongoDB().getTeste()
							.getUsuario(), getDatabase(), configuracaoBanco
							.getMongoDB().getTeste().getSenha().toCharArray());
			mongoClient = new MongoClient(new ServerAddress(configuracaoBanco.getMongoDB()
					.getTeste().getIp(), configuracaoBanco.getMongoDB()
					.getTeste().getPorta()),
					credential, MongoClientOptions.builder().build());
		}

		if (ambiente.equals(AmbienteSistemaEnum.TESTE.toString())) {
			credential = MongoCredential
					.createCredential(configuracaoBanco.getMongoDB().getTeste()
							.getUsuario(), getDatabase(), configuracaoBanco
							.getMongoDB().getTeste().getSenha().toCharArray());
			mongoClient = new MongoClient(new ServerAddress(configuracaoBanco.getMongoDB()
					.getTeste().getIp(), configuracaoBanco.getMongoDB()
					.getTeste().getPorta()),
					credential, MongoClientOptions.builder().build());
		}

		if (ambiente.equals(AmbienteSistemaEnum.HOMOLOGACAO.toString())) {
			credential = MongoCredential.createCredential(configuracaoBanco
					.getMongoDB().getHomologacao().getUsuario(), getDatabase(),
					configuracaoBanco.getMongoDB().getHomologacao().getSenha()
							.toCharArray());
			mongoClient = new MongoClient(new ServerAddress(configuracaoBanco.getMongoDB()
					.getHomologacao().getIp(), configuracaoBanco.getMongoDB()
					.getHomologacao().getPorta()),
					credential, MongoClientOptions.builder().build());
		}

		if (ambiente.equals(AmbienteSistemaEnum.PRODUCAO.toString())) {
			credential = MongoCredential.createCredential(configuracaoBanco
					.getMongoDB().getProducao().getUsuario(), getDatabase(),
					configuracaoBanco.getMongoDB().getProducao().getSenha()
							.toCharArray());
			mongoClient = new MongoClient(new ServerAddress(configuracaoBanco.getMongoDB()
					.getProducao().getIp(), configuracaoBanco.getMongoDB()
					.getProducao().getPorta()),
					credential, MongoClientOptions.builder().build());
		}
	}

	/**
	 * Builds one Document from the fields and inserts it, returning the generated _id as text. For
	 * example, fields nome "Ana" (type 4) and idade "30" (type 1) store {nome: "Ana", idade: 30}.
	 */
	public String inserirMDB(List<Campo> campos, String tabelaMDB) throws Exception {
		if (getConexao()) {
			databaseDB = mongoClient.getDatabase(getDatabase());
			MongoCollection<Document> collection = databaseDB.getCollection(tabelaMDB);
			Document document = new Document();

			// Codes other than the five handled below, such as BOOLEAN, DATETIME or 0, add
			// nothing. INTEIRO and DECIMAL throw NumberFormatException on non-numeric text, and
			// CHAR throws on an empty value.
			for (Campo campo : campos) {
				if (campo.getTipocampo() == TipoCampoEnum.ALFANUMERICO
						.getValor()) {
					document.append(campo.getNomeCampo(), campo.getValorCampo());
				}
				
				if (campo.getTipocampo() == TipoCampoEnum.CHAR.getValor()) {
					document.append(campo.getNomeCampo(), campo.getValorCampo().charAt(0));
				}
				
				if (campo.getTipocampo() == TipoCampoEnum.INTEIRO.getValor()) {
					document.append(campo.getNomeCampo(), Integer.parseInt(campo.getValorCampo()));
				}

				if (campo.getTipocampo() == TipoCampoEnum.DECIMAL.getValor()) {
					document.append(campo.getNomeCampo(), Double.parseDouble(campo.getValorCampo()));
				}

				// DATE values are stored as the original text, not as a date type.
				if (campo.getTipocampo() == TipoCampoEnum.DATE.getValor()) {
					document.append(campo.getNomeCampo(), campo.getValorCampo());
				}
			}		

			// insertOne adds an ObjectId _id to the document when it has none. That is what the
			// read at the return line depends on.
			collection.insertOne(document);
			mongoClient.close();
			return document.get("_id").toString();
		}
		return "{}";
	}

	/**
	 * Issues one updateOne per field, each setting a single field on the document whose _id
	 * matches. The ObjectId constructor rejects text that is not a valid id. After closing, the
	 * document is re-read through consultaMDB on a new client, and the list's toString is
	 * returned, such as "[{...}]", or "[]" when no document matches.
	 */
	public String alterarMDB(List<Campo> campos, String tabelaMDB, String _id) throws Exception {
		if (getConexao()) {
			databaseDB = mongoClient.getDatabase(getDatabase());
			MongoCollection<Document> collection = databaseDB.getCollection(tabelaMDB);
			ObjectId idObjeto = new ObjectId(_id);

			for (Campo campo : campos) {
				if (campo.getTipocampo() == TipoCampoEnum.ALFANUMERICO.getValor()) {
					collection.updateOne(Filters.eq("_id", idObjeto),
							Updates.set(campo.getNomeCampo(), campo.getValorCampo()));
				}
				
				if (campo.getTipocampo() == TipoCampoEnum.CHAR.getValor()) {
					collection.updateOne(Filters.eq("_id", idObjeto),
							Updates.set(campo.getNomeCampo(), campo.getValorCampo().charAt(0)));
				}

				if (campo.getTipocampo() == TipoCampoEnum.INTEIRO.getValor()) {
					collection.updateOne(Filters.eq("_id", idObjeto),
							Updates.set(campo.getNomeCampo(), Integer.parseInt(campo.getValorCampo())));
				}

				if (campo.getTipocampo() == TipoCampoEnum.DECIMAL.getValor()) {
					collection.updateOne(Filters.eq("_id", idObjeto),
							Updates.set(campo.getNomeCampo(), Double.parseDouble(campo.getValorCampo())));
				}

				if (campo.getTipocampo() == TipoCampoEnum.DATE.getValor()) {
					collection.updateOne(Filters.eq("_id", idObjeto),
							Updates.set(campo.getNomeCampo(), campo.getValorCampo()));
				}
			}
			
			mongoClient.close();
			return this.consultaMDB(_id, tabelaMDB).toString();
		}
		return "{}";
	}

	/**
	 * Deletes at most one document by _id, then re-queries it. A successful delete therefore
	 * returns "[]".
	 */
	public String removeMDB(String tabelaMDB, String _id) throws Exception {
		if (getConexao()) {
			databaseDB = mongoClient.getDatabase(getDatabase());
			MongoCollection<Document> collection = databaseDB.getCollection(tabelaMDB);
			ObjectId idObjeto = new ObjectId(_id);

			collection.deleteOne(Filters.eq("_id", idObjeto));
			mongoClient.close();
			return this.consultaMDB(_id, tabelaMDB).toString();
		}
		return "{}";
	}

	/**
	 * Looks up documents by _id and returns each as a JSON string. An empty id closes the client
	 * and throws before querying, and a null id fails at isEmpty.
	 */
	public List<String> consultaMDB(final String _id, String tabelaMDB) throws Exception, IOException {
		final List<String> retorno = new ArrayList<String>();

		if (getConexao()) {
			databaseDB = mongoClient.getDatabase(getDatabase());
			MongoCollection<Document> collection = databaseDB.getCollection(tabelaMDB);
			BasicDBObject query = null;

			if (_id.isEmpty()) {
				mongoClient.close();
				throw new Exception("Você não informou o ID!");
			} else {
				@SuppressWarnings("deprecation")
				ObjectId idObjeto = new ObjectId(_id);
				query = new BasicDBObject("_id", idObjeto);

				// Since _id is unique within a collection, the list holds at most one entry.
				collection.find(query).forEach(new Block<Document>() {
					@Override
					public void apply(final Document document) {
						retorno.add(document.toJson());

					}
				});
			}

			mongoClient.close();
		}
		return retorno;
	}

	/**
	 * Builds a single query from all filters combined with AND. A repeated field name keeps only
	 * its last value, because put replaces the earlier entry.
	 */
	public List<String> consultaMDB(List<Campo> filtros, String tabelaMDB) throws Exception, IOException {
		final List<String> retorno = new ArrayList<String>();

		if (getConexao()) {
			databaseDB = mongoClient.getDatabase(getDatabase());
			MongoCollection<Document> collection = databaseDB.getCollection(tabelaMDB);
			BasicDBObject query = new BasicDBObject();

			for (Campo filtro : filtros) {
				// Text filters become regular expressions. They match anywhere in the value and
				// are case-sensitive, so "an" matches "Fernanda" but not "Ana", and regex
				// metacharacters in the value keep their meaning.
				if (TipoCampoEnum.ALFANUMERICO.getValor() == filtro.getTipocampo()) {
					query.put(filtro.getNomeCampo(),
							Pattern.compile(filtro.getValorCampo()));
				}

				if (TipoCampoEnum.CHAR.getValor() == filtro.getTipocampo()) {
					query.put(filtro.getNomeCampo(), filtro.getValorCampo().charAt(0));
				}
				
				if (TipoCampoEnum.INTEIRO.getValor() == filtro.getTipocampo()) {
					query.put(filtro.getNomeCampo(),
							Integer.parseInt(filtro.getValorCampo()));
				}
				
				if (TipoCampoEnum.DECIMAL.getValor() == filtro.getTipocampo()) {
					query.put(filtro.getNomeCampo(),
							Double.parseDouble(filtro.getValorCampo()));
				}

				// Dates are matched as exact text, the same form inserirMDB stores.
				if (TipoCampoEnum.DATE.getValor() == filtro.getTipocampo()) {
					query.put(filtro.getNomeCampo(), filtro.getValorCampo());
				}
			}

			if (filtros.size() > 0) {
				collection.find(query).forEach(new Block<Document>() {
					@Override
					public void apply(final Document document) {
						retorno.add(document.toJson());
					}
				});
			}

			// An empty filter list returns every document in the collection.
			if (filtros.size() == 0) {
				collection.find().forEach(new Block<Document>() {
					@Override
					public void apply(final Document document) {
						retorno.add(document.toJson());
					}
				});
			}
		}

		// This close runs outside the connection check, so it always applies to whatever client
		// the field holds.
		mongoClient.close();
		return retorno;
	}

}
