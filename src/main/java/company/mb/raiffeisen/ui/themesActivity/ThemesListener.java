/*
 * Callbacks from the themes list for opening or downloading a row by index.
 */
package company.mb.raiffeisen.ui.themesActivity;

public interface ThemesListener {
    void selectPosition(int position);
    void downloadPosition(int position);
}
