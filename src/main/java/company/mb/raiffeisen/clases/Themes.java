package company.mb.raiffeisen.clases;

/**
 * A theme has the members of a module; only started is not used and stays false.
 */
public class Themes extends Modules {

    public Themes(int id, String nombre, int disponibles, int completados, boolean dowloaded) {
        super(id, nombre, disponibles, completados, false, dowloaded);
    }
}
