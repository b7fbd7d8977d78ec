package company.mb.raiffeisen.enties;

/**
 * Content of every answer POST reply: cant correct items out of total. Field names match the JSON
 * keys.
 */
public class AnswersObject {

    int cant;
    int total;

    public AnswersObject(int cant, int total) {
        this.cant = cant;
        this.total = total;
    }

    public int getCant() {
        return cant;
    }

    public int getTotal() {
        return total;
    }
}
