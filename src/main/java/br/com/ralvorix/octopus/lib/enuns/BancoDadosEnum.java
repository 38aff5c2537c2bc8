/*
 * Names the three supported database kinds. Conexao matches the configured type string against
 * each constant's name.
 */
package br.com.ralvorix.octopus.lib.enuns;

public enum BancoDadosEnum {
	
	MYSQL("MYSQL"),
	SQLSERVER("SQLSERVER"),
	MONGODB("MONGODB");
	
	String valor;
	
	private BancoDadosEnum(String valor){
		this.valor = valor;
	}
	
	public String getValor() {
		return valor;
	}
}
