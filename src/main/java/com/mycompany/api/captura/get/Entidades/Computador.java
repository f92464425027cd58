/*
 * Carries a computer id that is set once by the constructor.
 */
package com.mycompany.api.captura.get.Entidades;

public class Computador {
    private Integer idComputador;

    public Computador(Integer idComputador) {
        this.idComputador = idComputador;
    }
}
