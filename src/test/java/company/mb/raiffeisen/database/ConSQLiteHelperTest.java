/*
 * Checks the app's SQLite helper under Robolectric. Opening a writable database must create
 * exactly the thirteen expected tables. An upgrade from version 2 to 3 must leave the same set of
 * tables, but with their earlier rows gone.
 */
package company.mb.raiffeisen.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ConSQLiteHelperTest {

    /**
     * Collects user table names from sqlite_master. It leaves out the bookkeeping tables that
     * Android and AUTOINCREMENT add, so the comparison sees only the schema the helper defines.
     */
    private static Set<String> tables(SQLiteDatabase db) {
        Set<String> names = new HashSet<>();
        try (Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT IN ('android_metadata','sqlite_sequence')", null)) {
            while (cursor.moveToNext()) names.add(cursor.getString(0));
        }
        return names;
    }

    @Test
    public void createsTheThirteenTablesAndRebuildsThemOnUpgrade() {
        // opened as BaseActivity opens it
        ConSQLiteHelper conn = new ConSQLiteHelper(RuntimeEnvironment.getApplication(), "Raiffeisen", null, 2);
        SQLiteDatabase db = conn.getWritableDatabase();
        Set<String> expected = new HashSet<>(java.util.Arrays.asList("eventos", "modulos", "temas", "ejercicios",
                "contenido", "imagenes", "relacionar", "rellenar", "ordenar", "opciones", "imgEjer", "eventStart", "temasMensajes"));
        assertEquals(expected, tables(db));

        // This row is inserted before the upgrade to show that onUpgrade rebuilds the tables
        // rather than keeping them: afterwards the table still exists but holds 0 rows.
        db.execSQL("INSERT INTO eventos (idEvent, nombre) VALUES (7, 'Curso')");
        conn.onUpgrade(db, 2, 3);
        assertEquals(expected, tables(db));
        try (Cursor cursor = db.rawQuery("SELECT * FROM eventos", null)) {
            assertEquals(0, cursor.getCount());
        }
    }
}
