package company.mb.raiffeisen.clases;

/**
 * Plain holder for one drawn line of a join exercise: the positions of its A and B items.
 */
public class Relations {
    private int opcA;
    private int opcB;

    public Relations(int opcA, int opcB) {
        this.opcA = opcA;
        this.opcB = opcB;
    }

    public int getOpcA() {
        return opcA;
    }

    public int getOpcB() {
        return opcB;
    }
}
