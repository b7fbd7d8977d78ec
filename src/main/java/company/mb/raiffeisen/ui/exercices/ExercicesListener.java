/*
 * Callback contract for asking the host to open the exercise at a list index.
 */
package company.mb.raiffeisen.ui.exercices;

public interface ExercicesListener {
    void selectPosition(int position);
}
