package company.mb.raiffeisen.enties;

/**
 * One option of an options or order exercise. Field names match the JSON keys.
 */
public class OptionsObject {

    int id;
    String texto;

    public OptionsObject(int id, String texto) {
        this.id = id;
        this.texto = texto;
    }

    public int getId() {
        return id;
    }

    public String getTexto() {
        return texto;
    }
}
