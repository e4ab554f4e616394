// Stand-in for the Realm library's ColumnType, written for this app.
package io.realm.internal;

/**
 * The column types the generated proxies declare.
 */
public enum ColumnType {
    STRING
}
