/*
 * Reads hardware figures through the Looca library and writes them to a SQL database over JDBC.
 * CPU maker, frequency, core counts, total RAM and the disk list are read once, by field
 * initializers, when the object is built. capturaDados then starts a timer that refreshes the CPU
 * use and frequency strings every second. insereDadosDeMaquina stores a Computador row tied to the
 * user id taken from a TelaLogin at construction, and recuperaInfoComputador looks up that user's
 * computer id. The JDBC URL comes from ConnectionGetmobi, and each database method opens its own
 * connection.
 */
package com.mycompany.api.captura.get.Capture;

import com.github.britooo.looca.api.core.Looca;
import com.github.britooo.looca.api.group.discos.Disco;
import com.github.britooo.looca.api.group.discos.DiscosGroup;
import com.github.britooo.looca.api.group.memoria.Memoria;
import com.github.britooo.looca.api.group.processador.Processador;
import com.mycompany.api.captura.get.Connection.ConnectionGetmobi;
import com.mycompany.api.captura.get.Entidades.Computador;
import com.mycompany.api.captura.get.login.TelaLogin;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Leitura {
    /**
     * new Timer() starts a non-daemon thread, so once capturaDados schedules work, that thread
     * keeps the JVM running until the timer is cancelled.
     */
    Timer timer = new Timer();
    Looca looca = new Looca();

    Computador computador;
    private Integer idComputador;
    /**
     * Field initializers run top to bottom, so these rely on looca being set above. The values
     * they capture are snapshots: calling setProcessador or setMemoria later does not update
     * fabriProcessador, insertFreq or the other derived fields.
     */
    private Processador processador = looca.getProcessador();
    private Memoria memoria = looca.getMemoria();
    private DiscosGroup disco = looca.getGrupoDeDiscos();

    private String fabriProcessador = looca.getProcessador().getFabricante();
    private String freqProcessador = looca.getProcessador().getFrequencia().toString();
    private String numeroFisicoProcessador = looca.getProcessador().getNumeroCpusFisicas().toString();
    private String numeroLogicoProcessador = looca.getProcessador().getNumeroCpusLogicas().toString();

    private Double mb = 1024D * 1024;
    /**
     * gb depends on mb, so mb must stay declared first; gb is 1,073,741,824 bytes.
     */
    private Double gb = 1024D * mb;
    private String nomeProcessador = processador.getNome();
    private String usoProcessador;
    /**
     * Example: 17,179,869,184 bytes / gb gives 16.0, formatted as "16.00 GB". String.format uses
     * the default locale, so the decimal separator may be a comma.
     */
    private String totalMemoria = String.format("%.2f GB", memoria.getTotal() / gb);

    /**
     * Converts hertz to GHz for the database, e.g. 3,600,000,000 Hz becomes 3.6.
     */
    private Double insertFreq = processador.getFrequencia() / 1_000_000_000D;
    private Double insertTotalMemoria = memoria.getTotal() / gb;
    /**
     * Recomputed from zero on each insert, so repeated calls do not accumulate.
     */
    private Double tamanhoTotal;
    List<Disco> discos =  disco.getDiscos();

    public Timer getTimer() {
        return timer;
    }

    public void setTimer(Timer timer) {
        this.timer = timer;
    }

    public Looca getLooca() {
        return looca;
    }

    public void setLooca(Looca looca) {
        this.looca = looca;
    }

    public Processador getProcessador() {
        return processador;
    }

    public void setProcessador(Processador processador) {
        this.processador = processador;
    }

    public Memoria getMemoria() {
        return memoria;
    }

    public void setMemoria(Memoria memoria) {
        this.memoria = memoria;
    }

    public DiscosGroup getDisco() {
        return disco;
    }

    public void setDisco(DiscosGroup disco) {
        this.disco = disco;
    }

    public String getFabriProcessador() {
        return fabriProcessador;
    }

    public void setFabriProcessador(String fabriProcessador) {
        this.fabriProcessador = fabriProcessador;
    }

    public String getFreqProcessador() {
        return freqProcessador;
    }

    public void setFreqProcessador(String freqProcessador) {
        this.freqProcessador = freqProcessador;
    }

    public String getNumeroFisicoProcessador() {
        return numeroFisicoProcessador;
    }

    public void setNumeroFisicoProcessador(String numeroFisicoProcessador) {
        this.numeroFisicoProcessador = numeroFisicoProcessador;
    }

    public String getNumeroLogicoProcessador() {
        return numeroLogicoProcessador;
    }

    public void setNumeroLogicoProcessador(String numeroLogicoProcessador) {
        this.numeroLogicoProcessador = numeroLogicoProcessador;
    }

    public Double getMb() {
        return mb;
    }

    public void setMb(Double mb) {
        this.mb = mb;
    }

    public Double getGb() {
        return gb;
    }

    /**
     * Changing gb only affects later divisions; fields already computed at construction keep the
     * old scale.
     */
    public void setGb(Double gb) {
        this.gb = gb;
    }

    public String getNomeProcessador() {
        return nomeProcessador;
    }

    public void setNomeProcessador(String nomeProcessador) {
        this.nomeProcessador = nomeProcessador;
    }

    public String getUsoProcessador() {
        return usoProcessador;
    }

    public void setUsoProcessador(String usoProcessador) {
        this.usoProcessador = usoProcessador;
    }

    public String getTotalMemoria() {
        return totalMemoria;
    }

    public void setTotalMemoria(String totalMemoria) {
        this.totalMemoria = totalMemoria;
    }

    /**
     * Re-reads core counts, name and total RAM from the current processador and memoria objects,
     * so it picks up replacements set through the setters. It does not refresh fabriProcessador or
     * the insert* values used by the inserts.
     */
    public void capturaDadosMaquina(){
        setNumeroFisicoProcessador(String.format("%s", processador.getNumeroCpusFisicas()));
        setNumeroLogicoProcessador(String.format("%s", processador.getNumeroCpusLogicas()));
        setNomeProcessador(String.format("%s", processador.getNome()));
        setTotalMemoria(String.format("%.2f GB", memoria.getTotal() / gb));
    }

    ConnectionGetmobi conexao = new ConnectionGetmobi();
    String urlConexao = conexao.getUrlConexao();
    TelaLogin login = new TelaLogin();
    /**
     * Read once at construction and fixed for this object's lifetime; only recuperaInfoComputador
     * reads the id again.
     */
    Integer idUsuario = login.getIdUsuario();
    /**
     * Inserts one Computador row from the construction-time snapshot plus a disk total summed at
     * call time, and prints the values it sends.
     */
    public void insereDadosDeMaquina() throws SQLException {

        // A failure to connect is also caught by the catch below, which prints it and throws it on
        // to the caller.
        try (Connection conexao = DriverManager.getConnection(urlConexao)) {
            System.out.println("Chegou ate aqui");

            System.out.println(nomeProcessador);
            System.out.println(insertFreq);
            System.out.println(insertTotalMemoria);
            System.out.println(idUsuario);
            // Placeholder order must match the column list: maker, GHz, RAM in GB, storage in GB,
            // user id.
            PreparedStatement stmt = conexao.prepareStatement("INSERT INTO Computador (" +
                    "fabricanteCPU, " +
                    "freqTotalCPU, " +
                    "ramTotal, " +
                    "armazenamentoTotal, " +
                    "fkUsuario) " +
                    "VALUES (?, ?, ?, ?, ?);");
            stmt.setString(1, fabriProcessador);
            stmt.setDouble(2, insertFreq);
            stmt.setDouble(3, insertTotalMemoria);
            // soma o tamanho de todos os discos, em GB
            tamanhoTotal = 0.0;
            // Example: disks of 274,877,906,944 and 1,099,511,627,776 bytes add 256.0 and 1024.0,
            // giving 1280.0. An empty disk list stores 0.0.
            for (Integer d = 0; d < discos.size(); d++){
                tamanhoTotal += discos.get(d).getTamanho()/gb;
            }
            stmt.setDouble(4, tamanhoTotal);
            // If idUsuario is null, unboxing throws NullPointerException. The catch below prints
            // and rethrows it, and no row is inserted.
            stmt.setInt(5, idUsuario);
            stmt.executeUpdate();
            System.out.println("Dados inseridos com sucesso - usuario:"+idUsuario);

        }catch (Exception e){
                System.out.println("Erro na inserção de dados");
                System.out.println(e);
                // Since e is never reassigned, Java's precise rethrow lets this compile with only
                // "throws SQLException"; unchecked exceptions such as the NullPointerException
                // pass through as well.
                throw e;
            }
    }

    /**
     * Queries the computer ids for the user id read at call time. Each row replaces computador and
     * idComputador, so the last row wins, and with no rows both keep their previous values.
     */
    public void recuperaInfoComputador() throws SQLException{

        try {
            Integer idUsuario = login.getIdUsuario();
            // If the SQL Server driver class is missing, the catch below logs the error under
            // TelaLogin's logger and the method returns without querying.
            Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
            Connection con = DriverManager.getConnection(conexao.getUrlConexao());
            // The id is concatenated into the SQL text inside quotes; a null id becomes the
            // literal 'null', which matches no row.
            String queryComputador = "select Computador.idComputador \n" +
                    "from [dbo].[Computador] inner join usuario\n" +
                    "on fkUsuario = '" + idUsuario + "'" +
                    "and fkUsuario = idUsuario";
            Statement st = con.createStatement();
            ResultSet rs = st.executeQuery(queryComputador);
            while (rs.next()) {
               computador = new Computador(
                       rs.getInt("idComputador")
               );
               // Column 1 is the same idComputador column that was read by name just above.
               this.idComputador = rs.getInt(1);
                if(idComputador != null){
                    System.out.println("Consulta realizada com sucesso");
                    System.out.println("-------------------------------------------");
                    System.out.println("ID do Computador : " + this.idComputador);
                    System.out.println("-------------------------------------------");
                }else{
                    System.out.println("Dados invalidos");
                    System.out.println("-------------------------------------------");
                }
            }
            con.close();
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(TelaLogin.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Follows the same connect, bind and execute steps as insereDadosDeMaquina, but any failure is
     * only printed and not rethrown, so callers never see an exception.
     */
    public void insereUsoMaquina() throws SQLException {

        try (Connection conexao = DriverManager.getConnection(urlConexao)) {
            System.out.println("Chegou ate aqui");

            System.out.println(nomeProcessador);
            System.out.println(insertFreq);
            System.out.println(insertTotalMemoria);
            System.out.println(idUsuario);
            PreparedStatement stmt = conexao.prepareStatement("INSERT INTO usoMaquina (" +
                    "usoRam, " +
                    "porcentagemCPU, " +
                    "horario, " +
                    "fkComputador) " +
                    "VALUES (?, ?, ?, ?, ?);");
            stmt.setString(1, nomeProcessador);
            stmt.setDouble(2, insertFreq);
            stmt.setDouble(3, insertTotalMemoria);
            tamanhoTotal = 0.0;
            for (Integer d = 0; d < discos.size(); d++){
                tamanhoTotal += discos.get(d).getTamanho()/gb;
            }
            stmt.setDouble(4, tamanhoTotal);
            stmt.setInt(5, idUsuario);
            stmt.executeUpdate();
            System.out.println("Dados inseridos com sucesso - usuario:"+idUsuario);

        }catch (Exception e){
            System.out.println("Erro na inserção de dados");
            System.out.println(e);
        }
    }

    /**
     * The first run is 4,000 ms after the call and later runs follow every 1,000 ms at a fixed
     * rate. Each call adds another task to the same timer, and scheduling after timer.cancel()
     * throws IllegalStateException.
     */
    public void capturaDados(){
        timer.scheduleAtFixedRate(new TimerTask() {
            private String usoMemoria;
            private String memoriaDisponivel;
            @Override
            public void run() {
                System.out.println("dando certo\n");
                // Runs on the timer's thread. Example: a usage of 12.3456 is stored as "12.35".
                setUsoProcessador(String.format("%.2f",processador.getUso()));
                // Example: 2,400,000,000 Hz is stored as "2.4", in GHz with one decimal.
                setFreqProcessador(String.format("%.1f", processador.getFrequencia() / 1_000_000_000D));
            }
        }, 4000, 1_000);
    }
}
