/*
 * Wraps a server reply as a StatusObject plus a list of OptionsObject items. apiRest returns it
 * for both the options and the ordering exercise GETs, so both endpoints must send this same JSON
 * shape.
 */
package company.mb.raiffeisen.response;

import company.mb.raiffeisen.enties.OptionsObject;
import company.mb.raiffeisen.enties.StatusObject;

import java.util.List;

public class reponseGetExercicesOptions {
    /**
     * Gson fills these package-private fields by matching the JSON keys status and content.
     */
    StatusObject status;
    List<OptionsObject> content;


    public reponseGetExercicesOptions(StatusObject status, List<OptionsObject> content){
        this.status = status;
        this.content = content;
    }

    public StatusObject getStatus() {
        return status;
    }

    public void setStatus(StatusObject status) {
        this.status = status;
    }

    public List<OptionsObject> getContent() {
        return content;
    }

    public void setContent(List<OptionsObject> content) {
        this.content = content;
    }
}
