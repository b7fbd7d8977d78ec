/*
 * Response entity for one course. Its fields are filled by name from the JSON and mirror the
 * eventos columns. The constructor sets every field, and with no setters the fields are only read
 * through getters.
 */
package company.mb.raiffeisen.enties;

/**
 * One course of the cursosUsuario reply. Field names match the JSON keys and the columns of the
 * eventos table; icono is a relative path and duracion is in minutes.
 */
public class CoursesObject {

    int id;
    String nombre;
    String icono;
    String color;
    int duracion;
    /**
     * A double, so a fractional value from the reply is kept rather than truncated.
     */
    double calificacion;
    int calificacion_tipo;
    /**
     * Dates are kept as the reply's raw strings and nothing here parses them; the test storage
     * writes empty strings for both.
     */
    String fechaInicio;
    String fechaFin;
    /**
     * Stored on its own and not derived from the two counts below, so it may or may not agree with
     * them.
     */
    boolean completado;
    /**
     * Together with completados this gives the course progress as completados of disponibles, for
     * example 1 of 2 for a course in progress.
     */
    int disponibles;
    int completados;

    public CoursesObject(int id, String nombre, String icono, String color, int duracion, double calificacion, int calificacion_tipo, String fechaInicio, String fechaFin, boolean completado, int disponibles, int completados) {
        this.id = id;
        this.nombre = nombre;
        this.icono = icono;
        this.color = color;
        this.duracion = duracion;
        this.calificacion = calificacion;
        this.calificacion_tipo = calificacion_tipo;
        this.fechaInicio = fechaInicio;
        this.fechaFin = fechaFin;
        this.completado = completado;
        this.disponibles = disponibles;
        this.completados = completados;
    }

    public int getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public String getIcono() {
        return icono;
    }

    public String getColor() {
        return color;
    }

    public int getDuracion() {
        return duracion;
    }

    public double getCalificacion() {
        return calificacion;
    }

    public int getCalificacion_tipo() {
        return calificacion_tipo;
    }

    public String getFechaInicio() {
        return fechaInicio;
    }

    public String getFechaFin() {
        return fechaFin;
    }

    public boolean getCompletado() {
        return completado;
    }

    public int getDisponibles() {
        return disponibles;
    }

    public int getCompletados() {
        return completados;
    }
}
