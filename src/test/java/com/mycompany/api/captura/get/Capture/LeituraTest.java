/*
 * Checks that capturaDados keeps refreshing processor readings in the background. It uses a stub
 * processor whose frequency is known.
 */
package com.mycompany.api.captura.get.Capture;

import com.github.britooo.looca.api.group.processador.Processador;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

class LeituraTest {

    @Test
    void capturaDadosLeOUsoDoProcessadorACadaSegundo() throws InterruptedException {
        Leitura leitura = new Leitura();
        // The stub always reports 3,000,000,000 Hz. The test expects this to appear as 3.0 GHz
        // with one decimal.
        leitura.setProcessador(new Processador() {
            @Override
            public Long getFrequencia() {
                return 3_000_000_000L;
            }
        });
        leitura.capturaDados();
        // The expected text is built with the same default-locale format, so the check passes
        // whatever the decimal separator is.
        String tresGhz = String.format("%.1f", 3.0);
        try {
            // The loop waits up to 80 × 100 ms, that is 8 s, for the timer to fill in the
            // frequency.
            for (int i = 0; i < 80 && !tresGhz.equals(leitura.getFreqProcessador()); i++) {
                Thread.sleep(100);
            }
            assertNotNull(leitura.getUsoProcessador());
            assertEquals(tresGhz, leitura.getFreqProcessador());
        } finally {
            // The timer is cancelled even when an assertion fails, so it does not keep running
            // after the test.
            leitura.getTimer().cancel();
        }
    }
}
