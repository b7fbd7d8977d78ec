package company.mb.raiffeisen.enties;

/**
 * One exercise of a theme. Field names match the JSON keys; tipo selects the exercise screen
 * (0 to 8) and completado must be a JSON boolean.
 */
public class ExercicesObject {

    int id;
    String nombre;
    String encabezado;
    int tipo;
    boolean completado;

    public ExercicesObject(int id, String nombre, String encabezado, int tipo, boolean completado) {
        this.id = id;
        this.nombre = nombre;
        this.encabezado = encabezado;
        this.tipo = tipo;
        this.completado = completado;
    }

    public int getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public String getEncabezado() {
        return encabezado;
    }

    public int getTipo() {
        return tipo;
    }

    public boolean getCompletado() {
        return completado;
    }
}
