/*
 * Callback contract for a tap on an item in the answer grid.
 */
package company.mb.raiffeisen.ui.exercicesOrderWords;

public interface OpcOrderAListener {
    void selectPositionA(int position);
}
