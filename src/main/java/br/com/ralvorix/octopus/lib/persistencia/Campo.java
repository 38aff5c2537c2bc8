/*
 * Carries one field as a name, a text value and an int type code taken from TipoCampoEnum. The
 * Mongo methods in Conexao read the type code to decide how to convert valorCampo before storing,
 * updating or filtering.
 */
package br.com.ralvorix.octopus.lib.persistencia;

public class Campo {

	private String nomeCampo;
	private String valorCampo;
	/**
	 * Compared against TipoCampoEnum.getValor(). The default 0 equals GERACODIGO, which Conexao's
	 * Mongo methods do not map, so such a field is skipped.
	 */
	private int tipocampo;
	private int campoNulo;

	public Campo() {

	}

	public Campo(String nomeCampo, int tipocampo, String valorCampo) {
		this.nomeCampo = nomeCampo;
		this.tipocampo = tipocampo;
		this.valorCampo = valorCampo;
	}

	/**
	 * Leaves tipocampo at 0, so Conexao's Mongo methods ignore a field built this way.
	 */
	public Campo(String nomeCampo, String valorCampo) {
		this.nomeCampo = nomeCampo;
		this.valorCampo = valorCampo;
	}

	public Campo(String nomeCampo, String valorCampo, int tipocampo,
			int nullable) {
		this.nomeCampo = nomeCampo;
		this.valorCampo = valorCampo;
		this.tipocampo = tipocampo;
		this.campoNulo = nullable;
	}

	public String getNomeCampo() {
		return nomeCampo;
	}

	public void setNomeCampo(String nomeCampo) {
		this.nomeCampo = nomeCampo;
	}

	public String getValorCampo() {
		return valorCampo;
	}

	public void setValorCampo(String valor) {
		this.valorCampo = valor;
	}

	public int getTipocampo() {
		return tipocampo;
	}

	public void setTipocampo(int tipocampo) {
		this.tipocampo = tipocampo;
	}

	public int getCampoNulo() {
		return campoNulo;
	}

	public void setCampoNulo(int campoNulo) {
		this.campoNulo = campoNulo;
	}

}
