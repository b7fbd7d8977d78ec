package company.mb.raiffeisen.enties;

/**
 * One recommended or found course (mostrarCursosRecomendados, buscarcursos). Field names match the
 * JSON keys; id is a catalogue course id, icono a relative path and color "#RRGGBB".
 */
public class CoursesRecObject {

    int id;
    String nombre;
    String descripcion;
    int modulos;
    int duracion;
    String icono;
    String color;

    public CoursesRecObject(int id, String nombre, String descripcion, int modulos, int duracion, String icono, String color) {
        this.id = id;
        this.nombre = nombre;
        this.descripcion = descripcion;
        this.modulos = modulos;
        this.duracion = duracion;
        this.icono = icono;
        this.color = color;
    }

    public int getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public int getModulos() {
        return modulos;
    }

    public int getDuracion() {
        return duracion;
    }

    public String getIcono() {
        return icono;
    }

    public String getColor() {
        return color;
    }
}
