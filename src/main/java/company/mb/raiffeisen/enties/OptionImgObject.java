package company.mb.raiffeisen.enties;

/**
 * One image option of a select-image exercise. Field names match the JSON keys; imagen is a
 * relative path.
 */
public class OptionImgObject {

    int id;
    String titulo;
    String imagen;

    public OptionImgObject(int id, String titulo, String imagen) {
        this.id = id;
        this.titulo = titulo;
        this.imagen = imagen;
    }

    public int getId() {
        return id;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getImagen() {
        return imagen;
    }
}
