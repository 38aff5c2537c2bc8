/*
 * Holds one BancoDados per deployment stage for a single database kind. Conexao reads its ip,
 * porta, usuario and senha, and uses getTeste for both the LOCAL and TESTE environments.
 */
package br.com.ralvorix.octopus.lib.persistencia;

public class AmbienteBanco {
	
	private BancoDados teste;
	private BancoDados homologacao;
	private BancoDados producao;
	
	public BancoDados getTeste() {
		return teste;
	}
	
	public void setTeste(BancoDados teste) {
		this.teste = teste;
	}
	
	public BancoDados getHomologacao() {
		return homologacao;
	}
	
	public void setHomologacao(BancoDados homologacao) {
		this.homologacao = homologacao;
	}
	
	public BancoDados getProducao() {
		return producao;
	}
	
	public void setProducao(BancoDados producao) {
		this.producao = producao;
	}	
}
