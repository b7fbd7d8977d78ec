/*
 * Models the reply of the user download call: a StatusObject and a list of ModulesObject, the same
 * element type responseGetModules carries, so both replies share one item model.
 */
package company.mb.raiffeisen.response;

import company.mb.raiffeisen.enties.ModulesObject;
import company.mb.raiffeisen.enties.StatusObject;

import java.util.List;

public class responseDownloadUsuario {
    StatusObject status;
    List<ModulesObject> content;

    public responseDownloadUsuario(StatusObject status, List<ModulesObject> content){
        this.status = status;
        this.content = content;
    }

    public StatusObject getStatus() {
        return status;
    }

    public void setStatus(StatusObject status) {
        this.status = status;
    }

    public List<ModulesObject> getContent() {
        return content;
    }

    public void setContent(List<ModulesObject> content) {
        this.content = content;
    }
}
