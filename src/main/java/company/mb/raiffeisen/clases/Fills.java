package company.mb.raiffeisen.clases;

/**
 * Plain holder for one piece of a fill exercise; tipo 1 is fixed text and tipo 2 a blank whose
 * texto is what the user typed. The callers always pass 0 as extra and nothing reads it.
 */
public class Fills {
    private int id;
    private String texto;
    private int tipo;
    private int extra;

    public Fills(int id, String texto, int tipo, int extra) {
        this.id = id;
        this.texto = texto;
        this.tipo = tipo;
        this.extra = extra;
    }

    public int getId() {
        return id;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public int getTipo() {
        return tipo;
    }
}
