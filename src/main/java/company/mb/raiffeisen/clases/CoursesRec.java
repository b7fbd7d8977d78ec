package company.mb.raiffeisen.clases;

/**
 * Plain holder for one recommended or found course; imagen is a full URL. modulos is kept but
 * nothing reads it.
 */
public class CoursesRec {
    private int id;
    private String nombre;
    private String descripcion;
    private int modulos;
    private int duracion;
    private String imagen;
    private String color;

    public CoursesRec(int id, String nombre, String descripcion, int modulos, int duracion, String imagen, String color) {
        this.id = id;
        this.nombre = nombre;
        this.descripcion = descripcion;
        this.modulos = modulos;
        this.duracion = duracion;
        this.imagen = imagen;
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

    public int getDuracion() {
        return duracion;
    }

    public String getImagen() {
        return imagen;
    }

    public String getColor() {
        return color;
    }
}
