/*
 * Pairs each date or time mask constant with an int code from -1 to 13, exposed through getValor.
 * Each code is distinct, so a code identifies one mask.
 */
package br.com.ralvorix.octopus.lib.enuns;

public enum TipoMascaraDataEnum {
	
	FMT_DATA_BR(-1),
	FMT_DATA_REQUEST(0),
	FMT_DATA_DDMMYYYY(1),
	FMT_DATA_YYYYMMDD(2),
	FMT_DATA_MMDDYYYY(3),
	
	FMT_DATA_DDMMYYYY_HHMM(4),	
	FMT_DATA_YYYYMMDD_HHMM(5),
	FMT_DATA_MMDDYYYY_HHMM(6),
	
	FMT_DATA_HHMM(7),
	FMT_MES_ANO(8),
	FMT_DATA_DDMM(9),
	FMT_DATA_YYYY_MM_DD(10),
	FMT_DATA_DDMMYY(11),
	
	FMT_HORA_HHMM(12),	
	FMT_HORA_HHMMSS(13);
 	
	private int valor;
	
	private TipoMascaraDataEnum(int tipoMascara){
		this.valor = tipoMascara;
	}

	public int getValor() {
		return valor;
	}
	
}
