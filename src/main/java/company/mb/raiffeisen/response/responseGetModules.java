/*
 * Shared by the two module calls in apiRest, by course path and by event query. Both read a
 * StatusObject and a list of ModulesObject.
 */
package company.mb.raiffeisen.response;

import company.mb.raiffeisen.enties.ModulesObject;
import company.mb.raiffeisen.enties.StatusObject;

import java.util.List;

public class responseGetModules {
    StatusObject status;
    List<ModulesObject> content;

    public responseGetModules(StatusObject status, List<ModulesObject> content){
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
