/*
 * Runs logins against a fresh H2 database for each test. It checks the stored id, the Computador
 * row and the console output.
 */
package com.mycompany.api.captura.get.login;

import com.github.britooo.looca.api.core.Looca;
import com.github.britooo.looca.api.group.discos.Disco;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import static org.junit.jupiter.api.Assertions.*;

class TelaLoginTest {
    static final String EMAIL = "teste@getmobi.com";
    static final double GB = 1073741824D;

    @BeforeEach
    void bancoNovo() {
        // The nanoTime suffix gives every test its own in-memory database. DB_CLOSE_DELAY=-1 keeps
        // that database alive between the separate connections that TelaLogin and consulta open.
        System.setProperty("getmobi.url", "jdbc:h2:mem:teste" + System.nanoTime()
                + ";DB_CLOSE_DELAY=-1" + System.getProperty("h2.opcoes"));
    }

    /**
     * consulta moves to the first row before returning, so callers read columns directly. It
     * assumes the query returns at least one row.
     */
    ResultSet consulta(String sql) throws SQLException {
        Connection conexao = DriverManager.getConnection(System.getProperty("getmobi.url"));
        ResultSet rs = conexao.createStatement().executeQuery(sql);
        rs.next();
        return rs;
    }

    int idDaConta() throws SQLException {
        return consulta("SELECT idUsuario FROM usuario WHERE email = '" + EMAIL + "'").getInt(1);
    }

    @Test
    void parCertoGuardaOIdERegistraEstaMaquinaParaAConta() throws SQLException {
        // The test needs the database to already hold the account EMAIL with password 123.
        new TelaLogin().entrar(EMAIL, "123");

        // The id is read through another instance, which shows the field is shared by all
        // instances.
        assertEquals(idDaConta(), new TelaLogin().getIdUsuario());
        ResultSet rs = consulta("SELECT COUNT(*), MAX(fkUsuario), MAX(ramTotal), MAX(armazenamentoTotal) FROM Computador");
        assertEquals(1, rs.getInt(1));
        assertEquals(idDaConta(), rs.getInt(2));
        Looca looca = new Looca();
        // GB is 2^30 bytes, so 8,589,934,592 bytes of RAM should be stored as 8.0.
        assertEquals(looca.getMemoria().getTotal() / GB, rs.getDouble(3), 1e-9);
        double discos = 0;
        for (Disco d : looca.getGrupoDeDiscos().getDiscos()) {
            discos += d.getTamanho() / GB;
        }
        // armazenamentoTotal is expected to equal the sum of all disk sizes, each converted the
        // same way.
        assertEquals(discos, rs.getDouble(4), 1e-9);
    }

    @Test
    void parCertoMostraOIdDoComputadorDaConta() throws SQLException {
        PrintStream console = System.out;
        ByteArrayOutputStream saida = new ByteArrayOutputStream();
        // System.out is redirected with autoflush, so the printed id reaches the buffer. The
        // finally block restores the console even if the login throws.
        System.setOut(new PrintStream(saida, true));
        try {
            new TelaLogin().entrar(EMAIL, "123");
        } finally {
            System.setOut(console);
        }
        int id = consulta("SELECT idComputador FROM Computador").getInt(1);
        assertTrue(saida.toString().contains("ID do Computador : " + id), saida.toString());
    }

    @Test
    void senhaErradaNaoMudaOIdNemGravaMaquina() throws SQLException {
        TelaLogin tela = new TelaLogin();
        tela.entrar(EMAIL, "123");
        Integer antes = tela.getIdUsuario();

        tela.entrar(EMAIL, "errada");

        // The wrong password must leave the shared id unchanged and must not add a second
        // Computador row.
        assertEquals(antes, new TelaLogin().getIdUsuario());
        assertEquals(1, consulta("SELECT COUNT(*) FROM Computador").getInt(1));
    }
}
