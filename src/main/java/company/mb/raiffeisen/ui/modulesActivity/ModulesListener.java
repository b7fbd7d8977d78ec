/*
 * Row callbacks for a module position, tapped to open it or to download it.
 */
package company.mb.raiffeisen.ui.modulesActivity;

public interface ModulesListener  {
    public void selectPosition(int position);
    public void downloadPosition(int position);
}
