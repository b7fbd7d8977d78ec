/*
 * Callback contract for a tap on an item in the options grid.
 */
package company.mb.raiffeisen.ui.exercicesOrderWords;

public interface OpcOrderBListener {
    void selectPositionB(int position);
}
