CREATE SCHEMA IF NOT EXISTS dbo;
SET SCHEMA dbo;

CREATE TABLE IF NOT EXISTS usuario (
    idUsuario INT IDENTITY(1,1) PRIMARY KEY,
    email VARCHAR(100),
    senha VARCHAR(100)
);

CREATE TABLE IF NOT EXISTS Computador (
    idComputador INT IDENTITY(1,1) PRIMARY KEY,
    fabricanteCPU VARCHAR(255),
    freqTotalCPU FLOAT,
    ramTotal FLOAT,
    armazenamentoTotal FLOAT,
    fkUsuario INT REFERENCES usuario(idUsuario)
);

CREATE TABLE IF NOT EXISTS usoMaquina (
    idUsoMaquina INT IDENTITY(1,1) PRIMARY KEY,
    usoRam FLOAT,
    porcentagemCPU FLOAT,
    horario DATETIME,
    fkComputador INT REFERENCES Computador(idComputador)
);
