package company.mb.raiffeisen.clases;

/**
 * Plain holder for one image option; foto is a full URL or a file:/// path.
 */
public class OptionsImage {
    private int id;
    private String text;
    private String foto;
    private boolean select;

    public OptionsImage(int id, String text, String foto, boolean select) {
        this.id = id;
        this.text = text;
        this.foto = foto;
        this.select = select;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getFoto() {
        return foto;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
