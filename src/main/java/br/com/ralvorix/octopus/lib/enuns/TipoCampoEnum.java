/*
 * Integer type codes for Campo.tipocampo. The Mongo methods in Conexao convert a field's text only
 * for ALFANUMERICO, CHAR, INTEIRO, DECIMAL and DATE.
 */
package br.com.ralvorix.octopus.lib.enuns;

/**
 * Code 6 is not assigned, so the codes are not a contiguous range.
 */
public enum TipoCampoEnum {
	
	//Gera codigo automatico
	GERACODIGO(0),
	INTEIRO(1),
	DECIMAL(2),
	BOOLEAN(3),
	ALFANUMERICO(4),
	TEXTAREA(5),
	BETWEEN(7),
	DATETIME(8),
	DATE(9),
	CHAR(10),
	PADRAO(11);
	
	private final int valor;

	TipoCampoEnum(int tipoCampo) {
		valor = tipoCampo;
	}

	public int getValor() {
		return valor;
	}
}
