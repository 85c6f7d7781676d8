package com.solrano.loginlib.db;

/** The t_type table: the device id and its check hash (TypeDao). */
class SqlScripts {
	static String createTableSql() {
		return "create table if not exists t_type(_id INTEGER PRIMARY KEY AUTOINCREMENT, typeid VARCHAR(64), typename VARCHAR(64))";
	}
}
