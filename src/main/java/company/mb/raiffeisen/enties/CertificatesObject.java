package company.mb.raiffeisen.enties;

/**
 * One certificate of the cerificadosUsuario reply. Field names match the JSON keys.
 */
public class CertificatesObject {

    String nombre;
    String uuid;
    String autor;

    public CertificatesObject(String nombre, String uuid, String autor) {
        this.nombre = nombre;
        this.uuid = uuid;
        this.autor = autor;
    }

    public String getNombre() {
        return nombre;
    }

    public String getUuid() {
        return uuid;
    }

    public String getAutor() {
        return autor;
    }
}
