package company.mb.raiffeisen.clases;

/**
 * Plain holder for one item of a join or order exercise. column ("a", "b" or "") is kept but
 * nothing reads it.
 */
public class OptionsRelationate extends Options {
    private String column;

    public OptionsRelationate(int id, String text, String column, boolean select) {
        super(id, text, select);
        this.column = column;
    }
}
