package com.mirevo.common.api;

import java.io.Serializable;

/**
 * The JDBC drivers the report engine and the data service may load (its text lists their classes).
 */
public interface JdbcDriversConfig extends Serializable {
}
