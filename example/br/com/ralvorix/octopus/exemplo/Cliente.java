/*
 * Holds one client's code, name and credit limit as a plain bean; ClienteMovimento.find passes a
 * new instance to findAll as the row type for the cliente table.
 */
package br.com.ralvorix.octopus.exemplo;

import java.math.BigDecimal;

public class Cliente {

    private int codigo;
    private String nome;
    private BigDecimal limite;

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public BigDecimal getLimite() {
        return limite;
    }

    public void setLimite(BigDecimal limite) {
        this.limite = limite;
    }
}
