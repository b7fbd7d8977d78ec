package company.mb.raiffeisen.clases;

/**
 * Plain holder for one question of the help screen; select tells whether its answer is shown.
 */
public class Asks {
    private int id;
    private String question;
    private String answer;
    private boolean select;

    public Asks(int id, String question, String answer, boolean select) {
        this.id = id;
        this.question = question;
        this.answer = answer;
        this.select = select;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
