/*
 * Value object whose five fields are set only by the constructor and exposed through getters; with
 * no setters, an instance stays as it was built.
 */
package company.mb.raiffeisen.clases;

/**
 * Plain holder for one certificate in the list; foto is a drawable resource id.
 */
public class Certificates {
    private String nombre;
    private String info;
    private String uuid;
    private String autor;
    /**
     * An int, so it can go wherever a resource id is expected; nothing here checks that it names
     * an existing drawable.
     */
    private int foto;

    public Certificates(String nombre, String info, String uuid, String autor, int foto) {
        this.nombre = nombre;
        this.info = info;
        this.uuid = uuid;
        this.autor = autor;
        this.foto = foto;
    }

    public String getNombre() {
        return nombre;
    }

    public String getInfo() {
        return info;
    }

    public String getUuid() {
        return uuid;
    }

    public String getAutor() {
        return autor;
    }

    public int getFoto() {
        return foto;
    }
}
