package company.mb.raiffeisen.enties;

import java.util.List;

/**
 * One module. Field names match the JSON keys; temas is sent only by descargaUsuario and is null
 * otherwise.
 */
public class ModulesObject {

    int id;
    String nombre;
    int disponibles;
    int completados;
    List<ThemeObject> temas;

    public ModulesObject(int id, String nombre, int disponibles, int completados, List<ThemeObject> temas) {
        this.id = id;
        this.nombre = nombre;
        this.disponibles = disponibles;
        this.completados = completados;
        this.temas = temas;
    }

    public int getId() {
        return id;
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

    public List<ThemeObject> getTemas() {
        return temas;
    }
}
