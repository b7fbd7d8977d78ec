/*
 * Creates and upgrades the app's SQLite schema from the table names and CREATE statements declared
 * in DataBaseObject. SQLiteOpenHelper calls onCreate once, when the database file has no schema
 * yet. It calls onUpgrade when the version passed to the constructor is higher than the stored
 * one. An upgrade drops all thirteen tables and rebuilds them, so every stored row is lost on any
 * version bump.
 */
package company.mb.raiffeisen.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import static company.mb.raiffeisen.database.DataBaseObject.*;

public class ConSQLiteHelper extends SQLiteOpenHelper {

    public ConSQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // SQLiteOpenHelper runs this inside a transaction, so a failing statement rolls back the
        // earlier CREATEs too.
        db.execSQL(CREAR_TABLA_CURSOS);
        db.execSQL(CREAR_TABLA_MODULOS);
        db.execSQL(CREAR_TABLA_TEMAS);
        db.execSQL(CREAR_TABLA_EJERCICIOS);
        db.execSQL(CREAR_TABLA_CONT_EJER);
        db.execSQL(CREAR_TABLA_CONT_IMG);
        db.execSQL(CREAR_TABLA_EJERCICIOS_REL);
        db.execSQL(CREAR_TABLA_EJERCICIOS_FILL);
        db.execSQL(CREAR_TABLA_EJERCICIOS_ORDER);
        db.execSQL(CREAR_TABLA_EJERCICIOS_OPCIONES);
        db.execSQL(CREAR_TABLA_EJERCICIOS_OPC_IMG);
        db.execSQL(CREAR_TABLA_EVENTS_START);
        db.execSQL(CREAR_TABLA_TEMAS_MSJ);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // IF EXISTS lets each drop succeed even when that table was never created.
        db.execSQL("DROP TABLE IF EXISTS " + TABLA_EVENTO);
        db.execSQL("DROP TABLE IF EXISTS " + TABLA_MODULOS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLA_TEMAS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLA_EJERCICIOS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLA_CONT_EJER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLA_CONT_IMG);
        db.execSQL("DROP TABLE IF EXISTS " + TABLA_EJERCICIOS_REL);
        db.execSQL("DROP TABLE IF EXISTS " + TABLA_EJERCICIOS_FILL);
        db.execSQL("DROP TABLE IF EXISTS " + TABLA_EJERCICIOS_ORDER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLA_EJERCICIOS_OPCIONES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLA_IMG_EJER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLA_EVENTS_START);
        db.execSQL("DROP TABLE IF EXISTS " + TABLA_TEMAS_MSJ);

        // Runs only after all drops, because recreating a table that still exists would fail with
        // CREATE TABLE.
        onCreate(db);
    }
}
