/*
 * Exercise row whose id, nombre, encabezado, tipo and completado are fixed at construction; status
 * and seleccionado are the only members with setters, so only those two can change later.
 */
package company.mb.raiffeisen.clases;

/**
 * Plain holder for one exercise of a theme. status is 1 done, 0 current and -1 pending.
 */
public class Exercices {
    private int id;
    private String nombre;
    private String encabezado;
    private int tipo;
    /**
     * completado and status are stored apart and nothing here keeps them in step; setStatus leaves
     * completado as it was.
     */
    private boolean completado;
    private int status;
    private boolean seleccionado;

    public Exercices(int id, String nombre, String encabezado, int tipo, boolean completado, int status, boolean seleccionado) {
        this.id = id;
        this.nombre = nombre;
        this.encabezado = encabezado;
        this.tipo = tipo;
        this.completado = completado;
        this.status = status;
        this.seleccionado = seleccionado;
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

    public int getStatus() {
        return status;
    }

    /**
     * Any int is accepted here; the 1, 0 and -1 meanings are not enforced.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSeleccionado() {
        return seleccionado;
    }

    public void setSeleccionado(boolean seleccionado) {
        this.seleccionado = seleccionado;
    }
}
