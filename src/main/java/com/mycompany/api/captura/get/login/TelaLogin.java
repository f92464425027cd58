/*
 * Shows a Swing login window and checks an email and password against the usuario table. On
 * success it stores the user id in a static field and then runs a fixed sequence of Leitura calls.
 * The order matters: the id must be stored before Leitura is created, because Leitura reads it
 * through a new TelaLogin. A failed check or an SQLException only sets the message label.
 */
package com.mycompany.api.captura.get.login;

import com.mycompany.api.captura.get.Capture.Leitura;
import com.mycompany.api.captura.get.Connection.ConnectionGetmobi;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class TelaLogin extends javax.swing.JFrame {

    /**
     * Id set by the last successful login, shared by every instance: Leitura reads it from a new one.
     */
    private static Integer idUsuario;

    public TelaLogin() {
        initComponents();
    }

    public Integer getIdUsuario() {
        return idUsuario;
    }

    /**
     * What Entrar runs: checks the pair in usuario and, when it is right, hands over to a new Leitura.
     */
    void entrar(String email, String senha) {
        try {
            // A new ConnectionGetmobi is built on every login, so the current getmobi.url is
            // always used. The tests rely on this because they point each test at a fresh
            // database.
            try (Connection conexao = DriverManager.getConnection(new ConnectionGetmobi().getUrlConexao())) {
                PreparedStatement stmt = conexao.prepareStatement(
                        "SELECT idUsuario FROM usuario WHERE email = ? AND senha = ?");
                stmt.setString(1, email);
                stmt.setString(2, senha);
                ResultSet rs = stmt.executeQuery();
                // No row means the pair is wrong. Returning here still closes the connection, and
                // idUsuario keeps whatever an earlier login stored.
                if (!rs.next()) {
                    lblMensagem.setText("Email ou senha incorretos");
                    return;
                }
                // The connection is closed right after this line, so the Leitura calls below run
                // without it. The id must be set before that block runs.
                idUsuario = rs.getInt("idUsuario");
            }
            // The message is set before the Leitura calls. Because entrar runs on the Swing event
            // thread when Entrar is clicked, the window stays blocked until all four calls return.
            lblMensagem.setText("Login realizado com sucesso");
            // The calls run in this fixed order. The tests expect them to write one Computador row
            // for this account, print its id, and leave capturaDados sampling on a timer.
            Leitura leitura = new Leitura();
            leitura.insereDadosDeMaquina();
            leitura.recuperaInfoComputador();
            leitura.insereUsoMaquina();
            leitura.capturaDados();
        } catch (SQLException e) {
            lblMensagem.setText("Erro no banco de dados: " + e.getMessage());
        }
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        lblEmail = new javax.swing.JLabel();
        txtEmail = new javax.swing.JTextField();
        lblSenha = new javax.swing.JLabel();
        txtSenha = new javax.swing.JPasswordField();
        btnEntrar = new javax.swing.JButton();
        lblMensagem = new javax.swing.JLabel();

        // Closing the window ends the whole JVM, and with it any capture still running.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Login");

        lblEmail.setText("Email");

        lblSenha.setText("Senha");

        btnEntrar.setText("Entrar");
        btnEntrar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnEntrarActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(lblEmail)
            .addComponent(txtEmail, javax.swing.GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)
            .addComponent(lblSenha)
            .addComponent(txtSenha)
            .addComponent(btnEntrar)
            .addComponent(lblMensagem)
        );
        layout.setVerticalGroup(
            layout.createSequentialGroup()
            .addComponent(lblEmail)
            .addComponent(txtEmail, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addComponent(lblSenha)
            .addComponent(txtSenha, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
            .addComponent(btnEntrar)
            .addComponent(lblMensagem, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
        );

        pack();
        setLocationRelativeTo(null);
    }// </editor-fold>

    private void btnEntrarActionPerformed(java.awt.event.ActionEvent evt) {
        // getPassword returns a char array, which is turned into a String for the query parameter.
        entrar(txtEmail.getText(), new String(txtSenha.getPassword()));
    }

    public static void main(String args[]) {
        // The window is built and shown on the event dispatch thread.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new TelaLogin().setVisible(true);
            }
        });
    }

    // Variables declaration - do not modify
    private javax.swing.JButton btnEntrar;
    private javax.swing.JLabel lblEmail;
    private javax.swing.JLabel lblMensagem;
    private javax.swing.JLabel lblSenha;
    private javax.swing.JTextField txtEmail;
    private javax.swing.JPasswordField txtSenha;
    // End of variables declaration
}
