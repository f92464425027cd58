-- Stand-in database (H2 in place of SQL Server): login accounts, loaded on every connection. One line per account.
MERGE INTO usuario (email, senha) KEY (email) VALUES ('teste@getmobi.com', '123');
