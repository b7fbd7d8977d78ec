package company.mb.raiffeisen.clases;

/**
 * Plain holder for one item of a join or order exercise. column ("a", "b" or "") is kept but
 * nothing reads it.
 */
public class OptionsRelationate {
    private int id;
    private String text;
    private String column;
    private boolean select;

    public OptionsRelationate(int id, String text, String column, boolean select) {
        this.id = id;
        this.text = text;
        this.column = column;
        this.select = select;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
