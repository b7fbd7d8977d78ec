/*
 * Defines the SQLite schema as string constants: first the table and column names, then CREATE
 * TABLE statements built by joining them. The eventos table is the root. Modules, topics,
 * exercises and the per-exercise content and answer tables each repeat the idEvent column, and the
 * lower levels also repeat their parent's id column. Rows are therefore linked only by matching
 * values in these shared columns, since no foreign keys are declared. Several column names, such
 * as nombre, disponibles, completados and texto, recur in different tables, which is allowed
 * because each table has its own namespace.
 */
package company.mb.raiffeisen.database;

/**
 * All members are static final Strings built from literals, so they are compile-time constants.
 * Java copies them into classes that use them, such as ConSQLiteHelper through its static import,
 * so those classes must be recompiled after any change here.
 */
public class DataBaseObject {

    //TABLA GENERAL EVENTOS
    public static final String TABLA_EVENTO = "eventos",
            ID_EVENT = "idEvent",
            NOMBRE_CURSOS = "nombre",
            ICONO_CURSOS = "icono",
            COLOR_CURSOS = "color",
            DURACION_CURSOS = "duracion",
            CALIFICACION_CURSOS = "calificacion",
            CALIFICACION_TIPO_CURSOS = "calificacion_tipo",
            FECHAI_CURSOS = "fechaInicio",
            FECHAF_CURSOS = "fechaFin",
            COMPLETADO_CURSOS = "completado",
            DISPONIBLES_CURSOS = "disponibles",
            COMPLETADOS_CURSOS = "completados";

    //TABLA GENERAL MODULOS
    public static final String TABLA_MODULOS = "modulos",
            ID_MODULOS = "idModulos",
            NOMBRE_MODULOS = "nombre",
            DISPONIBLES_MODULOS = "disponibles",
            COMPLETADOS_MODULOS = "completados";


    //TABLA GENERAL TEMAS
    public static final String TABLA_TEMAS = "temas",
            ID_TEMAS = "idTemas",
            NOMBRE_TEMAS = "nombre",
            DISPONIBLES_TEMAS = "disponibles",
            COMPLETADOS_TEMAS = "completados";

    //TABLA GENERAL DE EJERCICIOS
    public static final String   TABLA_EJERCICIOS = "ejercicios",
                                 ID_EJERCICIOS = "idEjercicios",
                                 ORDEN_EJERCICIOS = "ordenEjercicios",
                                 NOMBRE_EJERCICIOS = "nombre",
                                 ENCABEZADO_EJERCICIOS = "encabezado",
                                 TIPO_EJERCICIOS = "disponibles",
                                 COMPLETADOS_EJERCICIOS = "completados";

    //CONTENIDO POR EJERCICIOS
    public static final String TABLA_CONT_EJER = "contenido",
                                ID_CONT_EJER = "idContenido",
                                PATH_CONT_EJER = "pathContenido";

    //IMAGENES PARA CONTENIDO
    public static final String TABLA_CONT_IMG = "imagenes",
                                ID_CONT_IMG = "idImagenes",
                                PATH_CONT_IMG = "pathImagenes";

    //EJERCICIOS RELACIONAR VALORES
    public static final String TABLA_EJERCICIOS_REL = "relacionar",
                                ID_EJERCICIOS_REL = "idRelacionar",
                                TEXTO_EJERCICIOS_REL = "texto",
                                COLUMNA_EJERCICIOS_REL = "columna";

    //EJERCICIOS RELLENAR VALORES
    public static final String TABLA_EJERCICIOS_FILL = "rellenar",
                                ID_EJERCICIOS_FILL = "idRellenar",
                                TEXTO_EJERCICIOS_FILL = "texto",
                                TIPO_EJERCICIOS_FILL = "tipo";

    //EJERCICIOS ORDENAR VALORES
    public static final String TABLA_EJERCICIOS_ORDER = "ordenar",
                                ID_EJERCICIOS_ORDER = "idOrdenar",
                                TEXTO_EJERCICIOS_ORDER = "texto";

    //EJERCICIOS OPCIONES VALORES
    public static final String TABLA_EJERCICIOS_OPCIONES = "opciones",
                                ID_EJERCICIOS_OPCIONES = "idOpciones",
                                TEXTO_EJERCICIOS_OPCIONES = "texto";

    //EJERCICIOS OPCIONES CON IMAGEN VALORES
    public static final String TABLA_IMG_EJER = "imgEjer",
                                ID_IMG_EJER = "idImgEjer",
                                TITULO_IMG_EJER = "titulo",
                                IMAGE_IMG_EJER = "imagen";

    //INICIO DE EVENTOS
    public static final String TABLA_EVENTS_START = "eventStart",
                                START_EVENTS_START = "start";

    //MENSAJES DE TEMAS VALORES
    public static final String TABLA_TEMAS_MSJ = "temasMensajes",
                                ID_TEMAS_MSJ = "idTemas",
                                COMPLETADO_TEMAS_MSJ = "completados";


    //CREAR TABLAS PARA GUARDAR LA INFORMACION
    public static final String CREAR_TABLA_CURSOS = "CREATE TABLE " + TABLA_EVENTO+"("+ID_EVENT+" INTEGER primary key,"+NOMBRE_CURSOS+" TEXT,"+ICONO_CURSOS+" TEXT,"+COLOR_CURSOS+" TEXT,"+DURACION_CURSOS+" INTEGER,"+CALIFICACION_CURSOS+" REAL,"+CALIFICACION_TIPO_CURSOS+" INTEGER,"+FECHAI_CURSOS+" TEXT,"+FECHAF_CURSOS+" TEXT,"+COMPLETADO_CURSOS+" INTEGER,"+DISPONIBLES_CURSOS+" INTEGER,"+COMPLETADOS_CURSOS+" INTEGER)";
    /**
     * For example, this produces "CREATE TABLE modulos(idModulos INTEGER,nombre TEXT,disponibles
     * INTEGER,completados INTEGER,idEvent INTEGER)". Only eventos declares a primary key, so here
     * SQLite accepts repeated idModulos values and keys rows by its hidden rowid.
     */
    public static final String CREAR_TABLA_MODULOS = "CREATE TABLE " + TABLA_MODULOS + "("+ID_MODULOS+" INTEGER,"+NOMBRE_MODULOS+" TEXT,"+DISPONIBLES_MODULOS+" INTEGER,"+COMPLETADOS_MODULOS+" INTEGER,"+ID_EVENT+" INTEGER)";
    /**
     * A topic points at both its module (idModulos) and its event (idEvent), so it can be looked
     * up under either parent.
     */
    public static final String CREAR_TABLA_TEMAS = "CREATE TABLE " + TABLA_TEMAS + "("+ID_TEMAS+" INTEGER,"+NOMBRE_TEMAS+" TEXT,"+DISPONIBLES_TEMAS+" INTEGER,"+COMPLETADOS_TEMAS+" INTEGER,"+ID_MODULOS+" INTEGER,"+ID_EVENT+" INTEGER)";
    /**
     * The exercise type constant maps to the column named disponibles. This table therefore has no
     * column with a distinct type name, and queries must use that name. ordenEjercicios stores the
     * display position within a topic, next to the parent idTemas.
     */
    public static final String CREAR_TABLA_EJERCICIOS = "CREATE TABLE " + TABLA_EJERCICIOS + "("+ID_EJERCICIOS+" INTEGER,"+ORDEN_EJERCICIOS+" INTEGER,"+NOMBRE_EJERCICIOS+" TEXT,"+ENCABEZADO_EJERCICIOS+" TEXT,"+TIPO_EJERCICIOS+" INTEGER,"+COMPLETADOS_EJERCICIOS+" INTEGER,"+ID_TEMAS+" INTEGER,"+ID_EVENT+" INTEGER)";
    /**
     * Content paths and image paths (next line) hang off an exercise through idEjercicios plus
     * idEvent. Several rows per exercise are possible because nothing here is unique.
     */
    public static final String CREAR_TABLA_CONT_EJER = "CREATE TABLE " + TABLA_CONT_EJER + "("+ID_CONT_EJER+" INTEGER,"+PATH_CONT_EJER+" TEXT,"+ID_EJERCICIOS+" INTEGER,"+ID_EVENT+" INTEGER)";
    public static final String CREAR_TABLA_CONT_IMG = "CREATE TABLE " + TABLA_CONT_IMG + "("+ID_CONT_IMG+" INTEGER,"+PATH_CONT_IMG+" TEXT,"+ID_EJERCICIOS+" INTEGER,"+ID_EVENT+" INTEGER)";

    /**
     * The relacionar, rellenar, ordenar, opciones and imgEjer tables each hold the answer items
     * for one exercise kind. Each row repeats idEjercicios and idEvent so that it can be filtered
     * by its exercise.
     */
    public static final String CREAR_TABLA_EJERCICIOS_REL = "CREATE TABLE " + TABLA_EJERCICIOS_REL +"("+ID_EJERCICIOS_REL+" INTEGER,"+TEXTO_EJERCICIOS_REL+" TEXT,"+COLUMNA_EJERCICIOS_REL+" TEXT,"+ID_EJERCICIOS+" INTEGER,"+ID_EVENT+" INTEGER)";
    public static final String CREAR_TABLA_EJERCICIOS_FILL= "CREATE TABLE " + TABLA_EJERCICIOS_FILL +"("+ID_EJERCICIOS_FILL+" INTEGER,"+TEXTO_EJERCICIOS_FILL+" TEXT,"+TIPO_EJERCICIOS_FILL+" INTEGER,"+ID_EJERCICIOS+" INTEGER,"+ID_EVENT+" INTEGER)";
    public static final String CREAR_TABLA_EJERCICIOS_ORDER= "CREATE TABLE " + TABLA_EJERCICIOS_ORDER +"("+ID_EJERCICIOS_ORDER+" INTEGER,"+TEXTO_EJERCICIOS_ORDER+" TEXT,"+ID_EJERCICIOS+" INTEGER,"+ID_EVENT+" INTEGER)";
    public static final String CREAR_TABLA_EJERCICIOS_OPCIONES= "CREATE TABLE " + TABLA_EJERCICIOS_OPCIONES +"("+ID_EJERCICIOS_OPCIONES+" INTEGER,"+TEXTO_EJERCICIOS_OPCIONES+" TEXT,"+ID_EJERCICIOS+" INTEGER,"+ID_EVENT+" INTEGER)";
    /**
     * This table is named by TABLA_IMG_EJER, which is the name the upgrade must drop. Each row
     * holds a title and an image text per option.
     */
    public static final String CREAR_TABLA_EJERCICIOS_OPC_IMG= "CREATE TABLE " + TABLA_IMG_EJER +"("+ID_IMG_EJER+" INTEGER,"+TITULO_IMG_EJER+" TEXT,"+IMAGE_IMG_EJER+" TEXT,"+ID_EJERCICIOS+" INTEGER,"+ID_EVENT+" INTEGER)";

    /**
     * The start column is declared without a type, so SQLite gives it no type affinity and stores
     * each value exactly as inserted.
     */
    public static final String CREAR_TABLA_EVENTS_START= "CREATE TABLE " + TABLA_EVENTS_START +"("+START_EVENTS_START+","+ID_EVENT+" INTEGER)";
    /**
     * ID_TEMAS_MSJ is the same string as ID_TEMAS, so the topic id column reads idTemas here too,
     * and joins with temas can match on one column name.
     */
    public static final String CREAR_TABLA_TEMAS_MSJ = "CREATE TABLE " + TABLA_TEMAS_MSJ + "("+ID_TEMAS_MSJ+" INTEGER,"+COMPLETADO_TEMAS_MSJ+" INTEGER,"+ID_EVENT+" INTEGER)";

}
