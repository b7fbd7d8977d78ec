package company.mb.raiffeisen.enties;

/**
 * One piece of a fill exercise. Field names match the JSON keys; tipo 1 is fixed text and tipo 2
 * a blank.
 */
public class FillObject {

    int id;
    String texto;
    int tipo;

    public FillObject(int id, String texto, int tipo) {
        this.id = id;
        this.texto = texto;
        this.tipo = tipo;
    }

    public int getId() {
        return id;
    }

    public String getTexto() {
        return texto;
    }

    public int getTipo() {
        return tipo;
    }
}
