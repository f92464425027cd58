package com.mycompany.api.captura.get.Capture;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertNotNull;

class LeituraTest {

    @Test
    void capturaDadosLeOUsoDoProcessadorACadaSegundo() throws InterruptedException {
        Leitura leitura = new Leitura();
        leitura.capturaDados();
        try {
            for (int i = 0; i < 80 && leitura.getUsoProcessador() == null; i++) {
                Thread.sleep(100);
            }
            assertNotNull(leitura.getUsoProcessador());
        } finally {
            leitura.getTimer().cancel();
        }
    }
}
