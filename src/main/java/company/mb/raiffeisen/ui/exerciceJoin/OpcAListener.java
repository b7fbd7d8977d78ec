/*
 * Callback whose position JoinFragment stores as its column A choice.
 */
package company.mb.raiffeisen.ui.exerciceJoin;

public interface OpcAListener {
    void selectPositionA(int position);
}
