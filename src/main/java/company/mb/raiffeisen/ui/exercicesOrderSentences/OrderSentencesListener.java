/*
 * Declares a single callback that reports a selected position; the order-sentences fragment
 * implements it.
 */
package company.mb.raiffeisen.ui.exercicesOrderSentences;

public interface OrderSentencesListener {
    void selectPosition(int position);
}
