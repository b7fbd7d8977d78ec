package company.mb.raiffeisen.clases;

/**
 * Plain holder for one image option; foto is a full URL or a file:/// path.
 */
public class OptionsImage extends Options {
    private String foto;

    public OptionsImage(int id, String text, String foto, boolean select) {
        super(id, text, select);
        this.foto = foto;
    }

    public String getFoto() {
        return foto;
    }
}
