/*
 * Tags the four deployment stages with int codes. Conexao compares the environment string against
 * these constant names through toString(), not against the codes.
 */
package br.com.ralvorix.octopus.lib.enuns;

public enum AmbienteSistemaEnum {
	
	PRODUCAO(0),
	HOMOLOGACAO(1),
	TESTE(2),
	LOCAL(3);
	
	private int valor;
	
	private AmbienteSistemaEnum(int tipoAmbiente){
		this.valor = tipoAmbiente;
	}

	public int getValor() {
		return valor;
	}		

}
