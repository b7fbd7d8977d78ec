/*
 * Value object whose four fields are set once by the constructor and only read through getters, so
 * a row cannot change after it is built.
 */
package company.mb.raiffeisen.clases;

/**
 * Plain holder for one row of AdapterActivities.
 */
public class Activities {
    private String nombre;
    private int disponibles;
    /**
     * No range check ties completados to disponibles; the object keeps whatever counts the caller
     * passes.
     */
    private int completados;
    private boolean descargados;

    public Activities(String nombre, int disponibles, int completados, boolean descargados) {
        this.nombre = nombre;
        this.disponibles = disponibles;
        this.completados = completados;
        this.descargados = descargados;
    }

    public String getNombre() {
        return nombre;
    }

    public int getDisponibles() {
        return disponibles;
    }

    public int getCompletados() {
        return completados;
    }

    public boolean isDescargados() {
        return descargados;
    }
}
