/*
 * Callback that FillFragment implements and passes to AdapterFills, receiving a position.
 */
package company.mb.raiffeisen.ui.excerciseFill;

public interface FillListener {
    public void selectPosition(int position);
}
