/*
 * Stand-in for SQLCipher's net.sqlcipher.Cursor. SQLCipher's native library cannot load on the JVM,
 * so this stand-in hands on to android.database.sqlite: the database is NOT encrypted (the password
 * arguments are accepted and not used). Not the vendor's code: a Cursor type as the DAOs use it.
 */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
