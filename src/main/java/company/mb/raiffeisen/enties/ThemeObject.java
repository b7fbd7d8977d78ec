package company.mb.raiffeisen.enties;

import java.util.List;

/**
 * One theme. Field names match the JSON keys; ejercicios is sent only by descargaUsuario and is
 * null otherwise.
 */
public class ThemeObject {

    int id;
    String nombre;
    int disponibles;
    int completados;
    List<ExercicesObject> ejercicios;

    public ThemeObject(int id, String nombre, int disponibles, int completados, List<ExercicesObject> ejercicios) {
        this.id = id;
        this.nombre = nombre;
        this.disponibles = disponibles;
        this.completados = completados;
        this.ejercicios = ejercicios;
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

    public List<ExercicesObject> getEjercicios() {
        return ejercicios;
    }
}
