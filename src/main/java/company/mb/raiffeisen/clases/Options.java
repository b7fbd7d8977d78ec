/*
 * Option with a fixed id and text and a changeable select flag; OptionsImage and
 * OptionsRelationate inherit this flag.
 */
package company.mb.raiffeisen.clases;

/**
 * Plain holder for one option of a choice exercise.
 */
public class Options {
    private int id;
    private String text;
    private boolean select;

    public Options(int id, String text, boolean select) {
        this.id = id;
        this.text = text;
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

    /**
     * Only the flag changes; id and text stay as constructed.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }
}
