/*
 * Holds a module's id, its name, how many items are available, how many are completed, and two
 * flags for started and downloaded. Every field is mutable through a getter and setter pair, so
 * instances can be filled from stored data and updated in place.
 */
package company.mb.raiffeisen.clases;

public class Modules {
    private int id;
    private String nombre;
    private int disponibles;
    private int completados;
    private boolean started;
    private boolean dowloaded;

    /**
     * Copies the arguments without checking them, so completados may exceed disponibles, counts
     * may be negative, and nombre may be null.
     */
    public Modules(int id, String nombre, int disponibles, int completados, boolean started, boolean dowloaded) {
        this.id = id;
        this.nombre = nombre;
        this.disponibles = disponibles;
        this.completados = completados;
        this.started = started;
        this.dowloaded = dowloaded;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public int getDisponibles() {
        return disponibles;
    }

    public void setDisponibles(int disponibles) {
        this.disponibles = disponibles;
    }

    public int getCompletados() {
        return completados;
    }

    public void setCompletados(int completados) {
        this.completados = completados;
    }

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public boolean isDowloaded() {
        return dowloaded;
    }

    public void setDowloaded(boolean dowloaded) {
        this.dowloaded = dowloaded;
    }
}
