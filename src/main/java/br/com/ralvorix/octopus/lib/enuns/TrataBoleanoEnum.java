/*
 * Pairs NAO with 0 and SIM with 1, read through getValor.
 */
package br.com.ralvorix.octopus.lib.enuns;

public enum TrataBoleanoEnum {
	
	NAO(0),
	SIM(1);
	
	private int valor;
	
	private TrataBoleanoEnum(int valor){
		this.valor = valor;
	}
	
	public int getValor() {
		return valor;
	}
	
}
