package company.mb.raiffeisen.enties;

/**
 * Content of the configuracionAPI reply (the user profile). Field names match the JSON keys;
 * imagen is a relative path.
 */
public class ConfigObject {

    String nombre;
    String correo;
    String institucion;
    String imagen;

    public ConfigObject(String nombre, String correo, String institucion, String imagen) {
        this.nombre = nombre;
        this.correo = correo;
        this.institucion = institucion;
        this.imagen = imagen;
    }

    public String getNombre() {
        return nombre;
    }

    public String getCorreo() {
        return correo;
    }

    public String getInstitucion() {
        return institucion;
    }

    public String getImagen() {
        return imagen;
    }
}
