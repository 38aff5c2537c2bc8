/*
 * Root object of bancodados.json, which Conexao parses through ProcessaJSon. It holds one
 * AmbienteBanco per database kind, and Conexao reads only the kind selected by the configured
 * type.
 */
package br.com.ralvorix.octopus.lib.persistencia;

public class ConfiguracaoBanco {
	
	private AmbienteBanco mysql;
	private AmbienteBanco sqlserver;
	private AmbienteBanco mongodb;
	
	public AmbienteBanco getMysql() {
		return mysql;
	}
	
	public void setMysql(AmbienteBanco mysql) {
		this.mysql = mysql;
	}
	
	public AmbienteBanco getSqlserver() {
		return sqlserver;
	}
	
	public void setSqlserver(AmbienteBanco sqlserver) {
		this.sqlserver = sqlserver;
	}
	
	public AmbienteBanco getMongoDB() {
		return mongodb;
	}
	
	public void setMongoDB(AmbienteBanco mongodb) {
		this.mongodb = mongodb;
	}
	
}
