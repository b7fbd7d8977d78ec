/*
 * Callback whose position JoinFragment stores as its column B choice.
 */
package company.mb.raiffeisen.ui.exerciceJoin;

public interface OpcBListener {
    void selectPositionB(int position);
}
