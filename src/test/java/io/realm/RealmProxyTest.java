/*
 * Builds in-memory ImplicitTransaction instances with hand-made string tables and runs the
 * generated Credentials and RealmString proxies' initTable and validateTable on them. A missing
 * table must raise RealmMigrationNeededException carrying the path. A wrong column count or name
 * must raise IllegalStateException with a fixed message. A valid table binds fields to columns by
 * name, not by position. After each test the Credentials proxy's static column indexes are rebuilt
 * in the app's own layout.
 */
package io.realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnType;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The generated proxies' initTable and validateTable, on tables built by hand. */
@RunWith(RobolectricTestRunner.class)
public class RealmProxyTest {

    /**
     * A null table gives an empty transaction. Otherwise each column is added as STRING in the
     * given order, so the test controls where every column sits.
     */
    private static ImplicitTransaction transaction(String table, String... columns) {
        ImplicitTransaction t = new ImplicitTransaction("test.realm", new HashMap<String, Table>());
        if (table != null) {
            Table created = t.getTable(table);
            for (String column : columns) created.addColumn(ColumnType.STRING, column);
        }
        return t;
    }

    /**
     * Passes only when validation throws IllegalStateException with exactly this message. A
     * successful validation, or any other exception type, fails the test.
     */
    private static void assertRefused(ImplicitTransaction t, String message) {
        try {
            CredentialsRealmProxy.validateTable(t);
            fail("validated");
        } catch (IllegalStateException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @After
    public void standardIndexes() {
        // the proxies' column indexes are static: leave them as the app's own tables set them
        ImplicitTransaction t = transaction(null);
        // initTable creates the table in the proxy's own column order, and validateTable then sets
        // the static indexes from that table.
        CredentialsRealmProxy.initTable(t);
        CredentialsRealmProxy.validateTable(t);
    }

    @Test
    public void aMissingTableNeedsAMigration() {
        try {
            CredentialsRealmProxy.validateTable(transaction(null));
            fail("validated");
        } catch (RealmMigrationNeededException e) {
            assertEquals("test.realm", e.getPath());
        }
    }

    @Test
    public void tablesOfAnotherShapeAreRefused() {
        // Five columns fail on the count before any name is compared. Four columns with avatar in
        // place of avatarURL pass the count check and fail on the missing name.
        assertRefused(transaction("class_Credentials", "token", "username", "infoProfile", "avatarURL", "extra"), "Column count does not match");
        assertRefused(transaction("class_Credentials", "token", "username", "infoProfile", "avatar"), "Missing column 'avatarURL'");
    }

    @Test
    public void aValidTableBindsEachFieldToItsColumn() {
        // The columns are deliberately out of the app's order, which puts token at index 2 and
        // shows that binding goes by name.
        ImplicitTransaction t = transaction("class_Credentials", "avatarURL", "username", "token", "infoProfile");
        Table table = CredentialsRealmProxy.initTable(t);
        assertSame(t.getTable("class_Credentials"), table);
        assertEquals(4, table.getColumnCount());
        CredentialsRealmProxy.validateTable(t);
        assertEquals(Long.valueOf(2), CredentialsRealmProxy.getColumnIndices().get("token"));

        Row row = table.addEmptyRow();
        row.setString(2, "tok");
        CredentialsRealmProxy proxy = new CredentialsRealmProxy();
        // Both realm and row are set before any accessor is called, because the proxy reads and
        // writes through them.
        proxy.realm = Realm.getInstance(RuntimeEnvironment.getApplication());
        proxy.row = row;
        assertEquals("tok", proxy.getToken());
        proxy.setAvatarURL("http://a/b.png");
        proxy.setInfoProfile("info");
        assertEquals("http://a/b.png", row.getString(0));
        assertEquals("info", row.getString(3));
        // A string cell that was never set reads back as an empty string, not null.
        assertEquals("", proxy.getUsername());
    }

    @Test
    public void aNewRealmStringTableIsMadeAndValidated() {
        ImplicitTransaction t = transaction(null);
        try {
            RealmStringRealmProxy.validateTable(t);
            fail("validated");
        } catch (RealmMigrationNeededException expected) {
        }
        Table table = RealmStringRealmProxy.initTable(t);
        RealmStringRealmProxy.validateTable(t);
        RealmStringRealmProxy proxy = new RealmStringRealmProxy();
        proxy.realm = Realm.getInstance(RuntimeEnvironment.getApplication());
        proxy.row = table.addEmptyRow();
        // The only column, str, is at index 0, so the written value appears there.
        proxy.setStr("3");
        assertEquals("3", table.getRow(0).getString(0));
        // Adding any extra column afterwards makes validation fail on the count alone.
        table.addColumn(ColumnType.STRING, "other");
        try {
            RealmStringRealmProxy.validateTable(t);
            fail("validated");
        } catch (IllegalStateException e) {
            assertEquals("Column count does not match", e.getMessage());
        }
    }
}
