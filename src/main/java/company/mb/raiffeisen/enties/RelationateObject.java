package company.mb.raiffeisen.enties;

/**
 * One item of column a or b of a join exercise (see ColumnsRelObject). Field names match the JSON
 * keys.
 */
public class RelationateObject {

    int id;
    String texto;

    public RelationateObject(int id, String texto) {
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
