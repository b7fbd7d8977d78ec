/*
 * Same one-method contract, for selecting the exercise at a list index.
 */
package company.mb.raiffeisen.ui.exercices;

public interface OneOpcListener{
    void selectPosition(int position);
}
