/*
 * Holds one server's connection settings (host, port, user and password). ProcessaJSon fills these
 * fields from JSON and leaves null fields out when writing them back, as its test shows.
 */
package br.com.ralvorix.octopus.lib.persistencia;

public class BancoDados {
	
	private String ip;
	private int porta;
	private String usuario;
	private String senha;
	
	public String getIp() {
		return ip;
	}
	
	public void setIp(String ip) {
		this.ip = ip;
	}
	
	public int getPorta() {
		return porta;
	}
	
	public void setPorta(int porta) {
		this.porta = porta;
	}
	
	public String getUsuario() {
		return usuario;
	}
	
	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}
	
	public String getSenha() {
		return senha;
	}
	
	public void setSenha(String senha) {
		this.senha = senha;
	}	
}
