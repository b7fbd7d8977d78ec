/*
 * Callback delivering a row position to selectPositionA, which JoinFragment implements.
 */
package company.mb.raiffeisen.ui.exerciceJoin;

public interface LinesListener {
    void selectPositionA(int position);
}
